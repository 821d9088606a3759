/*
 * Keeps a list of coloured character ranges over the editable text, keeps them aligned as the text
 * changes, and shows them as foreground colour spans. Edits reach changeText through
 * onTextChanged. Deleted spans are cut out of each range, and inserted text splits or shifts the
 * ranges it lands in; while mention mode is on, the inserted text also becomes a new range in the
 * current colour. integrateRange then merges same-colour ranges and sorts them. Toggling
 * setOpenMentionMode with a non-empty selection, tracked by onSelectionChanged, colours or
 * uncolours that selection. colorMentionString redraws the spans after each change, and
 * createHtmlString exports the text with font tags.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.main.recordingstudio.model.bean.LyricSignRangeInfo;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 文件名：LyricSignEditText
 * 功    能：歌词标注编辑框
 */
public class LyricSignEditText extends EditText implements TextWatcher {
    private int mDefaultMentionTextColor;
    private int mCurrentMentionTextColor;
    /**
     * Coloured ranges as half-open [from, to) character offsets; callers share this same list
     * through getRangeArrayList.
     */
    private ArrayList<LyricSignRangeInfo> mRangeArrayList;
    /**
     * When true, newly typed text is recorded as a range in mCurrentMentionTextColor.
     */
    private boolean isOpenMentionMode;
    private int mSelectedEnd;
    private int mSelectedStart;
    /**
     * Spans this view has added itself, so colorMentionString removes only its own spans before
     * adding fresh ones.
     */
    ArrayList<ForegroundColorSpan> mTempSpans = new ArrayList<>();

    public LyricSignEditText(Context context) {
        super(context);
        init();
    }

    public LyricSignEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LyricSignEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        mRangeArrayList = new ArrayList<LyricSignRangeInfo>();
        mDefaultMentionTextColor = getCurrentTextColor();
        mCurrentMentionTextColor = AppUtil.getColor(R.color.theme_gold);
    }

    public void setCurrentMentionTextColor(int mCurrentMentionTextColor) {
        this.mCurrentMentionTextColor = mCurrentMentionTextColor;
    }

    public void setDefaultMentionTextColor(int mDefaultMentionTextColor) {
        this.mDefaultMentionTextColor = mDefaultMentionTextColor;
    }

    /**
     * 设置色彩模式
     *
     * @param openMentionMode
     */
    public void setOpenMentionMode(boolean openMentionMode) {
        if (isOpenMentionMode == openMentionMode) {
            return;
        }
        isOpenMentionMode = openMentionMode;
        // With an empty selection the toggle changes only the mode flag and leaves the range list
        // alone.
        if(mSelectedStart != mSelectedEnd){
            if (isOpenMentionMode) {//开启色彩模式，为选择范围添加一个彩色的范围对象
                LyricSignRangeInfo rangeInfo = new LyricSignRangeInfo(mSelectedStart, mSelectedEnd, mCurrentMentionTextColor);
                mRangeArrayList.add(rangeInfo);
            } else {//关闭色彩模式，清除选择范围包含的彩色范围对象，只保留不包含的部分
                ArrayList<LyricSignRangeInfo> splitRangeList = new ArrayList<>();
                Iterator<LyricSignRangeInfo> rangeInfoIterator = mRangeArrayList.iterator();
                while (rangeInfoIterator.hasNext()){
                    LyricSignRangeInfo rangeInfo = rangeInfoIterator.next();
                    // Cases are tested in order: the range lies fully inside the selection, ends
                    // inside it, starts inside it, or spans it. Example: range [2,8) with
                    // selection [4,6) becomes [2,4) plus a new [6,8) in the same colour.
                    if(rangeInfo.getFrom() >= mSelectedStart && rangeInfo.getTo() <= mSelectedEnd){//嵌套，直接删除
                        rangeInfoIterator.remove();
                    }else if(rangeInfo.getTo() > mSelectedStart && rangeInfo.getTo() <= mSelectedEnd){//左侧有交集，修改最后位置
                        rangeInfo.setTo(mSelectedStart);
                    }else if(rangeInfo.getFrom() >= mSelectedStart && rangeInfo.getFrom() < mSelectedEnd){//右侧有交集，修改右侧位置
                        rangeInfo.setFrom(mSelectedEnd);

                    }else if(rangeInfo.getFrom() < mSelectedStart && rangeInfo.getTo() > mSelectedEnd){//选择范围在中间，拆分为前后两个色块
                        LyricSignRangeInfo shaderRangeInfo = new LyricSignRangeInfo(mSelectedEnd, rangeInfo.getTo(),rangeInfo.getTextColor());
                        rangeInfo.setTo(mSelectedStart);
                        splitRangeList.add(shaderRangeInfo);
                    }
                }
                // Split pieces are collected and appended after the loop, because adding to
                // mRangeArrayList while its iterator is open would throw
                // ConcurrentModificationException.
                mRangeArrayList.addAll(splitRangeList);
            }
            //合并相邻的色块
            integrateRange(mRangeArrayList);
            colorMentionString();
        }

    }

    public boolean isOpenMentionMode() {
        return isOpenMentionMode;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Remembered so that setOpenMentionMode can act on the current selection.
        mSelectedStart = selStart;
        mSelectedEnd = selEnd;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.w("LyricSignEditText","beforeTextChanged:"+s.toString()+",start:"+start+",count:"+count+",after:"+after);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.w("LyricSignEditText","afterTextChanged:"+s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called by the TextView on every text change, including setText. Here, before characters
        // at start were replaced by count new ones.
        super.onTextChanged(s, start, before, count);
        Log.w("LyricSignEditText","onTextChanged:"+s.toString()+",start:"+start+",lengthBefore:"+before+",lengthAfter:"+count);
        changeText(start, before, count, isOpenMentionMode);
        colorMentionString();
    }

    /**
     * 为彩色部分上色
     */
    private void colorMentionString(){
        // The list is still null while the superclass constructor runs, before init, and text
        // changes can already arrive at that point.
        if(mRangeArrayList == null){
            return ;
        }
        Editable editable = getText();
        for(int i = 0; i < mTempSpans.size(); i++){
            editable.removeSpan(mTempSpans.get(i));
        }
        mTempSpans.clear();
        for (LyricSignRangeInfo rangeInfo  : mRangeArrayList) {
            // Ranges that reach past the end of the text are skipped, since setSpan rejects
            // out-of-bounds offsets.
            if (editable.length() >= rangeInfo.getTo()) {
                Log.w("LyricSignEditText","colorMentionString:rangeInfo:"+rangeInfo.getFrom()+",rangeInfo:"+rangeInfo.getTo()+",color:"+rangeInfo.getTextColor());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(rangeInfo.getTextColor());
                mTempSpans.add(foregroundColorSpan);
                // Exclusive-exclusive spans do not grow over text typed at their edges, so the
                // range list alone decides what gets coloured.
                editable.setSpan(foregroundColorSpan, rangeInfo.getFrom(), rangeInfo.getTo(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    /**
     * 文本发生变化时更新颜色范围
     *
     * @param start
     * @param before
     * @param count
     * @param openMode 是否是色彩模式
     */
    public void changeText(int start, int before, int count, boolean openMode) {
        if(mRangeArrayList == null){
            return ;
        }
        //设置增加的对象
        LyricSignRangeInfo addRangeInfo = new LyricSignRangeInfo(start, start + count, mCurrentMentionTextColor);
        Iterator<LyricSignRangeInfo> rangeInfoIterator = mRangeArrayList.iterator();
        while (rangeInfoIterator.hasNext()) {//处理删除情况
            LyricSignRangeInfo rangeInfo = rangeInfoIterator.next();
            // A pure insertion has before at 0, so this loop only moves ranges for deletions. For
            // a replacement it runs before the insertion is applied.
            if (before != 0) {//文本有删减
                DebugTool.warn("AAchangeText:,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());

                if (rangeInfo.getFrom() >= start && rangeInfo.getTo() <= start + before) {//包括，直接删除
                    DebugTool.warn("AAchangeText:包含,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());
                    rangeInfoIterator.remove();
                } else if (rangeInfo.getFrom() < start && rangeInfo.getTo() > start && rangeInfo.getTo() <= start + before) {//右侧，结尾前移
                    DebugTool.warn("AAchangeText:右边,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());
                    rangeInfo.setTo(start);
                } else if (rangeInfo.getFrom() >= start && rangeInfo.getFrom() < (start + before) && rangeInfo.getTo() > (start + before)) {//左侧，同时前后位置都要移动
                    DebugTool.warn("AAchangeText:左边,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());
                    rangeInfo.setTo(rangeInfo.getTo() - before);
                    rangeInfo.setFrom(start);
                } else if ((rangeInfo.getFrom() < start && rangeInfo.getTo() > (start + before))) {//中间，结尾减区间
                    DebugTool.warn("AAchangeText:中间,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());
                    rangeInfo.setTo(rangeInfo.getTo() - before);
                } else if (rangeInfo.getFrom() >= (start + before)) {//偏移
                    DebugTool.warn("AAchangeText:偏移,start:" + start + ",before:" + before + ",rangeInfo.getFrom():" + rangeInfo.getFrom() + ",rangeInfo.getTo():" + rangeInfo.getTo());
                    rangeInfo.setFrom(rangeInfo.getFrom() - before);
                    rangeInfo.setTo(rangeInfo.getTo() - before);
                }
            }
        }
        //过滤以后就重新加入列表中
        insertString(mRangeArrayList, addRangeInfo, openMode);
        //合并相邻的色块
        integrateRange(mRangeArrayList);

    }

    /**
     * Adjusts ranges for text inserted at addRangeInfo's start and, in open mode, records the
     * inserted text as a new range. New entries collect in tempArrayList and are appended after
     * the loop.
     */
    private void insertString(ArrayList<LyricSignRangeInfo> parentList, LyricSignRangeInfo addRangeInfo, boolean openMode) {
        if(addRangeInfo == null || parentList == null || addRangeInfo.getFrom() == addRangeInfo.getTo()){//空列表与该插入规则不符
            return ;
        }
        ArrayList<LyricSignRangeInfo> tempArrayList = new ArrayList<>();
        //非色彩模式时不将新增的字段加入记录，只修订记录列表
        if(openMode){
            tempArrayList.add(addRangeInfo);
        }
        Log.w("LyricSignEditText", "insertString:addFrom:"+addRangeInfo.getFrom()+",addTo:"+addRangeInfo.getTo());
        for (LyricSignRangeInfo rangeInfo : parentList) {
            // Example: range [2,6) with 3 characters inserted at 4 becomes [2,4) plus [7,9) in the
            // same colour. With mode on, [4,7) is added as well, and integrateRange later merges
            // all three into [2,9) if the colours match.
            if (addRangeInfo.getFrom() > rangeInfo.getFrom() && addRangeInfo.getFrom() < rangeInfo.getTo()) {//插入，包括了中间插入和结尾插入的情况
                LyricSignRangeInfo rangeInfo1 = new LyricSignRangeInfo(addRangeInfo.getTo(), rangeInfo.getTo() + (addRangeInfo.getTo() - addRangeInfo.getFrom()), rangeInfo.getTextColor());
                rangeInfo.setTo(addRangeInfo.getFrom());
                tempArrayList.add(rangeInfo1);
            } else if (addRangeInfo.getFrom() <= rangeInfo.getFrom() && addRangeInfo.getFrom() < rangeInfo.getTo()) {//添加在前面，整体向后偏移
                rangeInfo.setFrom(rangeInfo.getFrom() + (addRangeInfo.getTo() - addRangeInfo.getFrom()));
                rangeInfo.setTo(rangeInfo.getTo() + (addRangeInfo.getTo() - addRangeInfo.getFrom()));
            }
        }
        parentList.addAll(tempArrayList);
    }

    /**
     * 合并相邻的色块
     */
    private void integrateRange(ArrayList<LyricSignRangeInfo> rangeInfoArrayList) {
        if(rangeInfoArrayList == null){
            return ;
        }
        // Empty ranges are dropped first. Each remaining range is compared with other ranges of
        // the same colour. Because the tests use <= and >=, ranges that merely touch, such as
        // [2,4) and [4,6), also merge. The merged extent is written into the target and the
        // current range is removed.
        Iterator<LyricSignRangeInfo> iterator = rangeInfoArrayList.iterator();
        while (iterator.hasNext()){
            LyricSignRangeInfo rangeInfo = iterator.next();
            if(rangeInfo.getFrom() == rangeInfo.getTo()){
                iterator.remove();
                continue;
            }
            for (LyricSignRangeInfo rangeInfoTarget : rangeInfoArrayList) {
                // Only ranges of the same colour merge. A range never pairs with itself.
                if( rangeInfo != rangeInfoTarget
                        && rangeInfo.getTextColor() == rangeInfoTarget.getTextColor()){
                    // Example: current [2,5) against target [4,9) matches here, so the target
                    // becomes [2,9) and [2,5) is dropped.
                    if(rangeInfo.getFrom() <= rangeInfoTarget.getFrom() && rangeInfo.getTo() >= rangeInfoTarget.getFrom()) {//后面和目标对象的前面有交集
                        rangeInfoTarget.setFrom(rangeInfo.getFrom());
                        rangeInfoTarget.setTo(Math.max(rangeInfo.getTo(), rangeInfoTarget.getTo()));
                        iterator.remove();
                        break;
                    }else if(rangeInfo.getTo() >= rangeInfoTarget.getTo() && rangeInfo.getFrom() <= rangeInfoTarget.getTo()) {//前面和目标对象的后面有交集
                        rangeInfoTarget.setTo(rangeInfo.getTo());
                        iterator.remove();
                        break;
                    }else if(rangeInfo.getFrom() >= rangeInfoTarget.getFrom() && rangeInfo.getTo() <= rangeInfoTarget.getTo()) {//被目标对象嵌套
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // Sorted by start offset so the list reads from left to right.
        Collections.sort(rangeInfoArrayList, new Comparator<LyricSignRangeInfo>() {
            @Override
            public int compare(LyricSignRangeInfo o1, LyricSignRangeInfo o2) {
                return o1.getFromInteger().compareTo(o2.getFromInteger());
            }
        });
    }

    /**
     * 获取经过格式处理的字符串
     * @return
     */
    public String createHtmlString(){
        //重新排序，避免有新增或删除时打乱顺序
        Comparator mComparator = new RangeInfoComparator();
        Collections.sort(mRangeArrayList,mComparator);
        String originalString = getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        // With no ranges, the whole text is escaped as plain text.
        if(mRangeArrayList.isEmpty()){
            stringBuilder.append(TextUtils.htmlEncode(originalString));
            // Newlines become <br/> and spaces &nbsp;, so line breaks and runs of spaces survive
            // HTML rendering.
            return stringBuilder.toString().replaceAll("\n", "<br/>").replaceAll(" ","&nbsp;");
        }

        // Offset where the previous coloured range ended; text from here up to the next range's
        // start is emitted uncoloured.
        int lastPosition = 0;
        for(LyricSignRangeInfo rangeInfo : mRangeArrayList){
            int targetStart = rangeInfo.getFrom() > originalString.length()?originalString.length(): rangeInfo.getFrom();
            // Escaping happens before <br/> and &nbsp; are inserted; otherwise those would be
            // escaped too.
            stringBuilder.append(TextUtils.htmlEncode(originalString.substring(lastPosition, targetStart)).replaceAll("\n", "<br/>").replaceAll(" ","&nbsp;"));
            // Example: 0xFFFC6000 gives "fffc6000", and substring(2) drops the alpha byte to leave
            // "fc6000".
            String textColor = Integer.toHexString(rangeInfo.getTextColor());
            int to = rangeInfo.getTo() > originalString.length()?originalString.length():rangeInfo.getTo();
            // Spaces are replaced inside the encoded text before it is wrapped, so the space in
            // "<font color" survives. The newline replacement can run on the whole tag because the
            // tag contains no newline.
            stringBuilder.append(("<font color='#"+textColor.substring(2)+"'>"+TextUtils.htmlEncode(originalString.substring(rangeInfo.getFrom(),to)).replaceAll(" ","&nbsp;")+"</font>").replaceAll("\n", "<br/>"));
            lastPosition = rangeInfo.getTo();
            // Text after the last range is appended once, when the loop reaches the final list
            // element.
            if(mRangeArrayList.indexOf(rangeInfo) == mRangeArrayList.size()-1 && !TextUtils.isEmpty(originalString) && originalString.length() > lastPosition){//最后一个
                stringBuilder.append(TextUtils.htmlEncode(originalString.substring(lastPosition,originalString.length())).replaceAll("\n", "<br/>").replaceAll(" ","&nbsp;"));
            }
        }
        return stringBuilder.toString();
    }

    public ArrayList<LyricSignRangeInfo> getRangeArrayList(){
        // Returns the live list, so changes made by the caller affect colouring and export.
        return mRangeArrayList;
    }
    public String getOvalString(){
        return getText().toString();
    }

    /**
     * 由外部传入数据
     * @param originalString
     * @param rangeArrayList
     */
    public void setTextAndData(String originalString, ArrayList<LyricSignRangeInfo> rangeArrayList){
        // Mode is cleared before setText so that changeText does not record the loaded text as a
        // new coloured range.
        isOpenMentionMode = false;
        setText("");
        setText(originalString);
        // Whatever changeText did to the list during setText is discarded, and the caller's ranges
        // replace it. addAll keeps the same objects, so later edits adjust the caller's range
        // objects too.
        mRangeArrayList.clear();
        if(rangeArrayList != null) {
            mRangeArrayList.addAll(rangeArrayList);
        }
        colorMentionString();
    }
    class RangeInfoComparator implements Comparator {
        @Override
        public int compare(Object mRangeInfo, Object newRangeInfo) {
            if(mRangeInfo instanceof LyricSignRangeInfo && newRangeInfo instanceof LyricSignRangeInfo) {
                if (((LyricSignRangeInfo) mRangeInfo).getFrom() < ((LyricSignRangeInfo) newRangeInfo).getFrom() ) {
                    return 1;
                }
            }
            return 0;
        }
    }
}
