/*
 * Builds a one-row tag filter: a fixed "全部" tag on the left, followed by a horizontally scrolling
 * strip with one tag per string passed to setData. One tag is highlighted at a time. pos holds the
 * selected strip index, with -1 meaning "全部". A click moves the highlight, updates pos and reports
 * the selected text to the OnSelectListener. Touch handling hands drags on the layout to the
 * scroll view and keeps parent views from intercepting them during a gesture.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索标签
 */
public class TagLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "Tag";
    private int screenWidth;//屏幕宽
    private int screenHeight;//屏幕高
    private Context mContext;
    private TextView tvAll;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout container;
    private List<String> tags = new ArrayList<>(0);
    private OnSelectListener selectListener;
    private int leftMargin;//每个tag的左边距
    private int rightMargin;//每个tag的右边距
    private int tagWidth;//每个tag的宽度
    private int unSelectedSize = 14;//未选中时字号
    private int selectedSize = 14;//选中时字号
    private int tagPadding;//标签内边距
    /**
     * Indexes container's children, which line up with tags because initTags adds one view per
     * string in order. The "全部" view is outside container, so it is represented by -1.
     */
    private int pos = -1;//-1表示全部被选出
    private int itemCount;//每页显示的个数

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.TagLayout);
        // Reads the first attribute of the TagLayout styleable. init must run after this because
        // initScreen divides by itemCount, which is still 0 before it is read.
        itemCount = ta.getInt(0, 4);//默认显示4个
        init();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Replaces all tags. The old views are dropped, the highlight falls back to "全部" and a fresh
     * view is built for each string. Any earlier pick is lost, and the listener is not called.
     */
    public void setData(List<String> datas) {
        tags.clear();
        tags.addAll(datas);
        container.removeAllViews();
        pos = -1;
        select(tvAll);
        initTags();
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setPadding(0, DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 10));
        initScreen();
        // tvAll is added before the scroll view, so it stays fixed at the left while the strip
        // scrolls.
        initTvAll();
        initHorSv();
    }

    /**
     * 获取屏幕相关信息
     */
    private void initScreen() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        rightMargin = DensityUtils.dp2px(mContext, 10);
        tagPadding = DensityUtils.dp2px(mContext, 5);
        tagWidth = (screenWidth - getPaddingLeft() - getPaddingRight() - screenWidth / 5 - rightMargin)/itemCount;
        Log.i(TAG, "screenWidth:" + screenWidth + " ,screenHeight:" + screenHeight + " ,tagWidth:" + tagWidth);
    }

    /**
     * 初始化水平滚动view
     */
    private void initHorSv() {
        horizontalScrollView = new HorizontalScrollView(mContext);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // Width 0 with weight 1 makes the scroll view take whatever width is left after the "全部"
        // tag.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        horizontalScrollView.setLayoutParams(params);
        container = new LinearLayout(mContext);
        container.setOrientation(HORIZONTAL);
        horizontalScrollView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(horizontalScrollView);

        // Touches that reach this layout itself are forwarded to the scroll view, so dragging
        // there still scrolls the tags.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return horizontalScrollView.dispatchTouchEvent(event);
            }
        });

    }

    /**
     * 创建标签
     */
    private void initTags() {
        Log.i(TAG, "tags.size=" + tags.size());
        for (String bean : tags) {
            TextView tv = createTag(bean);
            container.addView(tv);
        }
        horizontalScrollView.requestLayout();

    }

    /**
     * 创建“全部”标签
     */
    private void initTvAll() {
        tvAll = createTag("全部");
        select(tvAll);
        addView(tvAll);
    }

    /**
     * Every tag, including "全部", starts unselected and uses this layout as its click listener, so
     * onClick tells them apart by their position in container.
     */
    private TextView createTag(String content) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(unSelectedSize);
        tv.setText(content);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        // Horizontal padding is twice the vertical, so with tagPadding at 5dp the sides get 10dp
        // and the top and bottom get 5dp.
        tv.setPadding(2 * tagPadding, tagPadding, 2 * tagPadding, tagPadding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        tv.setLayoutParams(params);
        tv.setTextColor(getResources().getColor(R.color.theme_dark_white));
        tv.setOnClickListener(this);
        return tv;
    }


    @Override
    public void onClick(View v) {
        // The "全部" view is not a child of container, so clicking it yields -1, which matches pos
        // for "全部". Example: with pos 2, clicking "全部" unselects strip child 2, highlights "全部"
        // and sets pos to -1; clicking it again returns at once.
        int index = container.indexOfChild(v);
        if (index == pos)//点的和选的一样 什么也不干
            return;
        // The old highlight is cleared before pos is overwritten, because pos must still point at
        // the previous view here.
        if (pos == -1) {//“全部”之前被选中
            unSelect(tvAll);
        } else {//先取消当前选中
            unSelect((TextView) container.getChildAt(pos));
        }
        select((TextView) v);
        pos = index;
        // Runs after pos is updated, so getSelectedTag reports the new selection.
        if (selectListener != null)
            selectListener.onSelect(getSelectedTag());
    }

    /**
     * Both sizes are 14, so selecting changes only the background and text color.
     */
    private void select(TextView tv) {
        tv.setTextSize(selectedSize);
        tv.setBackgroundResource(R.drawable.bg_common_pink_submit);
        tv.setTextColor(Color.WHITE);
    }

    private void unSelect(TextView tv) {
        tv.setTextSize(unSelectedSize);
        tv.setBackgroundResource(0);
        tv.setTextColor(getResources().getColor(R.color.theme_dark_white));
    }

    /**
     * 获取选中的标签内容
     */
    public String getSelectedTag() {
        if (tags.size() > 0) {
            if (pos == -1)
                return "全部";
            if (pos <= tags.size() - 1)
                return tags.get(pos);
        }
        return null;
    }

    /**
     * 获取位置
     */
    public int getSelectedPos() {
        return pos;
    }

    /**
     * Called only from onClick, and only when the selection actually changes.
     */
    public static interface OnSelectListener {
        public void onSelect(String tag);
    }


    /**
     * Keeps parent views from intercepting while a finger is down or moving, so a scrolling parent
     * does not take horizontal drags. On up, interception is allowed again, and the event is
     * always passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // 通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 不再拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
