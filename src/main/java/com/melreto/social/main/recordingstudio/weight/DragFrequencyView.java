/*
 * A custom View that draws recorded audio segments as blocks on a horizontal timeline, each with
 * its start and end time and a waveform of vertical bars, and lets the user select, move, trim,
 * tap and double-tap them. Recording goes through startRecording, then repeated addData calls,
 * then stopRecording, which splices the new segment into the list sorted by start and overwrites
 * or absorbs any segments it overlaps. mCurrentFrequencyInfo is shared state: it holds the segment
 * being recorded, and later the segment being edited. Touch handling and a delayed Handler message
 * turn taps into edit-mode changes and drags into position changes, reported through
 * OnDragFrequencyListener. Access to mVoiceFrequencyInfos is synchronized on the list itself.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.main.recordingstudio.model.bean.VoiceFrequencyInfo;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DragFrequencyView extends View {
    /**
     * Message code for a pending single tap; a second tap removes the message before it runs,
     * which is how a double tap is told apart from a single tap.
     */
    private final int SINGLE_CLICK_WHAT = 101;
    /**
     * Audio samples per second; a position span converts to a sample count as span × 4000 / 1000,
     * so one position unit maps to four samples.
     */
    private final int ONE_SECOND_SAMPLE_COUNT = 4000;
    /**
     * Horizontal spacing in pixels between waveform bars at scale 1; also the factor in the sample
     * stride between bars.
     */
    private final int POINT_WIDTH_SCALE = 6;
    /**
     * Bar stroke width in pixels at scale 1, and the x inset of the first bar; with spacing 6 this
     * leaves a 2 px gap between bars.
     */
    private final int POINT_WIDTH = 4;

    private boolean isCanTouch = true;
    /**
     * Whole-view selection; picks the background and line colors, and the first tap on an
     * unselected view only sets it.
     */
    private boolean isDragSelected;
    /**
     * Position units per pixel at scale 1, computed as mMaxPosition / measured width; every
     * position-to-pixel conversion divides by it.
     */
    private float mSinglePositionPx;
    /**
     * Right bound for moving or trimming a segment that has no neighbour after it.
     */
    private long mMaxPosition;
    /**
     * Height of the waveform band; the time labels are drawn in the space below it.
     */
    private int mFrequencyHeight;
    private OnDragFrequencyListener mOnDragFrequencyListener;

    private int mDefaultBackgroundColor;
    private int mSelectedBackgroundColor;
    private int mDefaultLineColor;
    private int mSelectedLineColor;
    private int mEditFrameColor;
    private int mEditFrameLineColor;
    private int mEditFrameWidth;
    private int mEditFrameLineHeight;
    private int mLineMaxHeight;
    private int mTextSize;
    private int mTextColor;
    private int mBaseTextY;
    /**
     * Text baseline, computed once when the paint is first created in onDraw.
     */
    private int mTextPadding;
    private boolean isRecording;
    private boolean isEdit;
    private boolean isEditMoving;
    private boolean isMoving;
    private boolean isMovingStart;
    /**
     * Once set, resetPath stops recomputing the sample stride, so the bar spacing stays fixed as a
     * recording grows.
     */
    private boolean isJumpConfirm;
    private float mDownX;
    private float mDownY;
    private Paint mPaint;
    private Context mContext;
    private ArrayList<VoiceFrequencyInfo> mVoiceFrequencyInfos;
    /**
     * Number of samples skipped between consecutive bars; only one sample per stride is drawn.
     */
    private int mJumpIndexPosition;
    private VoiceFrequencyInfo mCurrentFrequencyInfo;
    /**
     * Bounds of the edited segment when its first drag began; -1 means not yet recorded, so
     * repeated drags still report the original bounds.
     */
    private long mOldStartPosition = -1;
    private long mOldEndPosition = -1;
    /**
     * x of the last touch event, so each move applies only the delta since the previous event.
     */
    private float mMoveX;
    /**
     * Pixel offset added to every x coordinate, set by scale().
     */
    private double mMoveLeft;
    private double mScaleValue = 1.0;
    private double mPointTime;
    private double mScreenTime;
    /**
     * Uptime of the last two taps on a segment, used to detect a double tap within 200 ms.
     */
    private long[] mHits = new long[2];

    public DragFrequencyView(Context context) {
        this(context, null);
    }

    public DragFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrequencyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mVoiceFrequencyInfos = new ArrayList<>();
        // Colors are ARGB ints; the default background is a translucent form of the selected one.
        mDefaultBackgroundColor = 0x337f7661;
        mSelectedBackgroundColor = 0xff7f7661;
        mDefaultLineColor = 0xffebd9b0;
        mSelectedLineColor = 0xffFFFFFF;
        mFrequencyHeight = DensityUtils.dp2px(mContext, 62F);
        mLineMaxHeight = DensityUtils.dp2px(50F);
        mEditFrameColor = 0xffffffff;
        mEditFrameLineColor = 0xff000000;
        mEditFrameLineHeight = DensityUtils.dp2px(mContext, 7.2F);
        mEditFrameWidth = DensityUtils.dp2px(mContext, 10F);
        mTextSize = DensityUtils.dp2px(mContext, 12F);
        mTextColor = 0x9affffff;
        mTextPadding = DensityUtils.dp2px(mContext, 3F);
    }

    /**
     * Ignores repeated values. Leaving the selected state fixes the current segment's length into
     * positionSize and drops edit mode.
     */
    public void setDragSelected(boolean dragSelected) {
        if (isDragSelected == dragSelected) return;
        isDragSelected = dragSelected;
        if (!isDragSelected) {
            if(mCurrentFrequencyInfo != null){
                // positionSize is the stored length that resetCurrentData and deleteEditItemFinish
                // later restore the end position from.
                mCurrentFrequencyInfo.setPositionSize(mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition());
            }
            mCurrentFrequencyInfo = null;
            isEdit = false;
        }
        invalidate();
    }

    /**
     * The new segment is held only in mCurrentFrequencyInfo and stays out of the list until
     * stopRecording; onDraw draws it separately while isRecording is true.
     */
    public void startRecording(long startPosition) {
        isRecording = true;
        mCurrentFrequencyInfo = new VoiceFrequencyInfo();
        mCurrentFrequencyInfo.setStartPosition(startPosition);
        mCurrentFrequencyInfo.setEndPosition(startPosition);
    }

    /**
     * Merges the recorded segment into the sorted list. For each existing segment it checks three
     * cases in order: the new span lies wholly inside it, the new span starts inside it, or the
     * new span ends inside it.
     */
    public void stopRecording(long endPosition) {
        isRecording = false;
        if (mCurrentFrequencyInfo == null) return;
        // A non-positive end leaves the end position that addData last set.
        if (endPosition > 0) {
            mCurrentFrequencyInfo.setEndPosition(endPosition);
            mCurrentFrequencyInfo.setPositionSize(endPosition - mCurrentFrequencyInfo.getStartPosition());
        }
        synchronized (mVoiceFrequencyInfos) {
            Iterator<VoiceFrequencyInfo> it = mVoiceFrequencyInfos.iterator();
            while (it.hasNext()) {
                VoiceFrequencyInfo temp = it.next();
                // Case one, the new span lies inside an existing one: its samples overwrite the
                // existing samples at the matching offset and the existing bounds stay. For
                // example, existing 1000–5000 and new 2000–3000 give an offset of (2000 − 1000) ×
                // 4 = 4000 samples.
                if (mCurrentFrequencyInfo.getStartPosition() >= temp.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() < temp.getEndPosition()) {
                    arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, temp.getAudioData(), (int) (((mCurrentFrequencyInfo.getStartPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f), mCurrentFrequencyInfo.getDataSize());
                    resetPath(temp, temp.getPath());
                    mCurrentFrequencyInfo = null;
                    break;
                } else if (mCurrentFrequencyInfo.getStartPosition() >= temp.getStartPosition() && mCurrentFrequencyInfo.getStartPosition() <= temp.getEndPosition()) {
                    VoiceFrequencyInfo next = null;
                    if (it.hasNext()) {
                        next = it.next();
                    }
                    if (next != null && mCurrentFrequencyInfo.getEndPosition() >= next.getStartPosition()) {
                        // The new end lands inside the next segment: one array is built from this
                        // segment's head, the new samples and the next segment's tail. For
                        // example, this 0–4000, next 6000–10000 and new 3000–7000 give 12000 + new
                        // samples + 12000 within a 40000-sample array.
                        if (mCurrentFrequencyInfo.getEndPosition() >= next.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() <= next.getEndPosition()) {
                            int cutSampleCountLeft = (int) (((mCurrentFrequencyInfo.getStartPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
                            int cutSampleCount = (int) (((next.getEndPosition() - mCurrentFrequencyInfo.getEndPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
                            short[] sampleBytes = new short[(int) (((next.getEndPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f)];
                            arrayCopy(temp.getAudioData(), 0, sampleBytes, 0, cutSampleCountLeft);
                            arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, sampleBytes, cutSampleCountLeft, mCurrentFrequencyInfo.getDataSize());
                            // If the next segment holds fewer samples than the cut needs, the copy
                            // starts from its first sample.
                            int tempStart = next.getDataSize() - cutSampleCount;
                            arrayCopy(next.getAudioData(), tempStart < 0 ? 0 : tempStart, sampleBytes, cutSampleCountLeft + mCurrentFrequencyInfo.getDataSize(), cutSampleCount);
                            temp.setEndPosition(next.getEndPosition());
                            temp.setPositionSize(temp.getEndPosition() - temp.getStartPosition());
                            temp.setAudioData(sampleBytes);
                            //todo 问题是后面的波形数据没有合并进来 是否采用合并音频文件后重新计算 效率太低
                            resetPath(temp, temp.getPath());
                            mCurrentFrequencyInfo = null;
                            it.remove();
                        } else {
                            // The new span runs past the next segment or stops short of it;
                            // combineFrequencyInfo walks further segments.
                            combineFrequencyInfo(temp, next, it);
                        }
                    } else {
                        // No next segment is reached: this segment is cut at the new start and the
                        // new samples are appended, so it now ends where the recording ended.
                        int cutSampleCountLeft = (int) (((mCurrentFrequencyInfo.getStartPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
                        short[] sampleBytes = new short[mCurrentFrequencyInfo.getDataSize() + cutSampleCountLeft];
                        // Clamps the kept head to the samples this segment actually holds.
                        int meregStart = cutSampleCountLeft > temp.getDataSize() ? temp.getDataSize() : cutSampleCountLeft;
                        arrayCopy(temp.getAudioData(), 0, sampleBytes, 0, meregStart);
                        arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, sampleBytes, meregStart, mCurrentFrequencyInfo.getDataSize());
                        temp.setEndPosition(mCurrentFrequencyInfo.getEndPosition());
                        temp.setPositionSize(temp.getEndPosition() - temp.getStartPosition());
                        temp.setAudioData(sampleBytes);
                        resetPath(temp, temp.getPath());
                        mCurrentFrequencyInfo = null;
                    }
                    break;
                } else if (mCurrentFrequencyInfo.getEndPosition() >= temp.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() < temp.getEndPosition()) {
                    int cutSampleCount = (int) (((temp.getEndPosition() - mCurrentFrequencyInfo.getEndPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
                    short[] sampleBytes = new short[mCurrentFrequencyInfo.getDataSize() + cutSampleCount];
                    arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, sampleBytes, 0, mCurrentFrequencyInfo.getDataSize());
                    arrayCopy(temp.getAudioData(), temp.getDataSize() - cutSampleCount, sampleBytes, mCurrentFrequencyInfo.getDataSize(), cutSampleCount);
                    mCurrentFrequencyInfo.setEndPosition(temp.getEndPosition());
                    mCurrentFrequencyInfo.setPositionSize(mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition());
                    mCurrentFrequencyInfo.setAudioData(sampleBytes);
                    resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
                    it.remove();
                }
            }
            // The new segment was not merged into an existing one: every segment it fully covers
            // is dropped before it is added.
            if (mCurrentFrequencyInfo != null) {
                Iterator<VoiceFrequencyInfo> iterator = mVoiceFrequencyInfos.iterator();
                while (iterator.hasNext()) {
                    VoiceFrequencyInfo temp = iterator.next();
                    if (mCurrentFrequencyInfo.getStartPosition() <= temp.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() >= temp.getEndPosition()) {
                        iterator.remove();
                    }
                }
                mVoiceFrequencyInfos.add(mCurrentFrequencyInfo);
                mCurrentFrequencyInfo = null;
            }
            // Keeps the list ordered by start, which the neighbour lookup in ACTION_MOVE relies
            // on.
            Collections.sort(mVoiceFrequencyInfos, new Comparator<VoiceFrequencyInfo>() {
                @Override
                public int compare(VoiceFrequencyInfo lhs, VoiceFrequencyInfo rhs) {
                    return lhs.getStartPositionFromLong().compareTo(rhs.getStartPositionFromLong());
                }
            });
        }
        invalidate();
    }

    /**
     * Called with it positioned on next. Each recursive step advances it, so it.remove() drops the
     * last segment visited when the take reaches it. Segments skipped over are removed by the
     * covered-span sweep.
     */
    public void combineFrequencyInfo(VoiceFrequencyInfo temp, VoiceFrequencyInfo next, Iterator<VoiceFrequencyInfo> it) {
        // The new end lands inside next: the same three-part splice as in stopRecording, then next
        // is removed through it and any other segment inside the new span is swept away.
        if (mCurrentFrequencyInfo.getEndPosition() >= next.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() <= next.getEndPosition()) {
            int cutSampleCountLeft = (int) (((mCurrentFrequencyInfo.getStartPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
            int cutSampleCount = (int) (((next.getEndPosition() - mCurrentFrequencyInfo.getEndPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
            short[] sampleBytes = new short[(int) (((next.getEndPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f)];
            arrayCopy(temp.getAudioData(), 0, sampleBytes, 0, cutSampleCountLeft);
            arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, sampleBytes, cutSampleCountLeft, mCurrentFrequencyInfo.getDataSize());
            int tempStart = next.getDataSize() - cutSampleCount;
            arrayCopy(next.getAudioData(), tempStart < 0 ? 0 : tempStart, sampleBytes, cutSampleCountLeft + mCurrentFrequencyInfo.getDataSize(), cutSampleCount);
            temp.setEndPosition(next.getEndPosition());
            temp.setPositionSize(temp.getEndPosition() - temp.getStartPosition());
            temp.setAudioData(sampleBytes);
            //todo 问题是后面的波形数据没有合并进来 是否采用合并音频文件后重新计算 效率太低
            resetPath(temp, temp.getPath());
            it.remove();
            Iterator<VoiceFrequencyInfo> iterator = mVoiceFrequencyInfos.iterator();
            while (iterator.hasNext()) {
                VoiceFrequencyInfo current = iterator.next();
                if (mCurrentFrequencyInfo.getStartPosition() <= current.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() >= current.getEndPosition()) {
                    iterator.remove();
                }
            }
            mCurrentFrequencyInfo = null;
        } else if (mCurrentFrequencyInfo.getEndPosition() >= next.getEndPosition() || mCurrentFrequencyInfo.getEndPosition() < next.getStartPosition()) {
            // More segments follow and next is fully covered, so the walk goes on to the following
            // segment with the same target temp.
            if (it.hasNext() && mCurrentFrequencyInfo.getEndPosition() >= next.getEndPosition()) {
                VoiceFrequencyInfo temp2 = it.next();
                combineFrequencyInfo(temp, temp2, it);
            } else {
                // The walk stops here: temp is cut at the new start, the new samples are appended,
                // and temp now ends at the new end.
                int cutSampleCountLeft = (int) (((mCurrentFrequencyInfo.getStartPosition() - temp.getStartPosition()) * ONE_SECOND_SAMPLE_COUNT) / 1000f);
                short[] sampleBytes = new short[mCurrentFrequencyInfo.getDataSize() + cutSampleCountLeft];
                arrayCopy(temp.getAudioData(), 0, sampleBytes, 0, cutSampleCountLeft);
                arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, sampleBytes, cutSampleCountLeft, mCurrentFrequencyInfo.getDataSize());
                temp.setEndPosition(mCurrentFrequencyInfo.getEndPosition());
                temp.setPositionSize(temp.getEndPosition() - temp.getStartPosition());
                temp.setAudioData(sampleBytes);
                resetPath(temp, temp.getPath());
                // next is removed only if the new span reached it; otherwise it lies wholly after
                // the new end and stays.
                if (mCurrentFrequencyInfo.getEndPosition() >= next.getStartPosition()) {
                    it.remove();
                }
                Iterator<VoiceFrequencyInfo> iterator = mVoiceFrequencyInfos.iterator();
                while (iterator.hasNext()) {
                    VoiceFrequencyInfo current = iterator.next();
                    // Skips a segment whose bounds exactly equal the new span's bounds.
                    if (mCurrentFrequencyInfo.getStartPosition() == current.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() == current.getEndPosition()) {
                        continue;
                    }
                    if (mCurrentFrequencyInfo.getStartPosition() <= current.getStartPosition() && mCurrentFrequencyInfo.getEndPosition() >= current.getEndPosition()) {
                        iterator.remove();
                    }
                }
                mCurrentFrequencyInfo = null;
            }
        }
    }

    public void setCanTouch(boolean canTouch) {
        isCanTouch = canTouch;
    }

    /**
     * Returns the list the view itself draws from, so changes a caller makes to it show on the
     * next draw.
     */
    public ArrayList<VoiceFrequencyInfo> getVoiceFrequencyInfos() {
        ArrayList<VoiceFrequencyInfo> globalList = new ArrayList<>();
        synchronized (mVoiceFrequencyInfos) {
            globalList.addAll(mVoiceFrequencyInfos);
        }
        return mVoiceFrequencyInfos;
    }

    /**
     * Adopts the given list as the view's own and rebuilds every waveform path at the current
     * scale and offset; null is ignored. scale() also uses it to rebuild paths.
     */
    public void setVoiceFrequencyInfos(ArrayList<VoiceFrequencyInfo> voiceFrequencyInfos) {
        if (voiceFrequencyInfos == null) return;
        this.mVoiceFrequencyInfos = voiceFrequencyInfos;
        synchronized (mVoiceFrequencyInfos) {
            for (int i = 0; i < this.mVoiceFrequencyInfos.size(); i++) {
                resetPath(this.mVoiceFrequencyInfos.get(i), mVoiceFrequencyInfos.get(i).getPath());
            }
        }
    }

    /**
     * Shrinks length so the copy never reads past the end of src or writes past the end of dest.
     * For example, src of 10 samples, srcPos 4 and length 8 copy 6 samples.
     */
    public void arrayCopy(short[] src, int srcPos, short[] dest, int destPos, int length) {
        if (src.length < length) {
            length = src.length;
        }
        if (src.length - srcPos < length) {
            length = src.length - srcPos;
        }
        if (dest.length < destPos + length) {
            length = dest.length - destPos;
        }
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Extends the recording segment to endPosition, appends the samples and rebuilds its path; it
     * does nothing unless startRecording created a segment.
     */
    public void addData(short[] data, long endPosition) {
        if (mCurrentFrequencyInfo != null) {
            mCurrentFrequencyInfo.setEndPosition(endPosition);
            mCurrentFrequencyInfo.setPositionSize(endPosition - mCurrentFrequencyInfo.getStartPosition());
            // While the segment is narrower than 2 dp, the stride is recomputed from the current
            // scale: at 10 units per pixel, (int)(10 × 4) × 6 = 240 samples per bar. Once wider,
            // isJumpConfirm locks that stride.
            if ((mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition()) / mSinglePositionPx < DensityUtils.dp2px(2F)) {
                mCurrentFrequencyInfo.addData(data);
                mJumpIndexPosition = (int) ((mSinglePositionPx * ONE_SECOND_SAMPLE_COUNT) / 1000f) * POINT_WIDTH_SCALE;
            } else {
                mCurrentFrequencyInfo.addData(data);
                isJumpConfirm = true;
            }
            resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
        }
    }

    public boolean isDragSelected() {
        return isDragSelected;
    }

    public void setOnDragFrequencyListener(OnDragFrequencyListener onDragFrequencyListener) {
        this.mOnDragFrequencyListener = onDragFrequencyListener;
    }

    /**
     * The units-per-pixel value is recomputed only once the view has a width; before that,
     * onMeasure computes it.
     */
    public void setMaxPosition(long maxPosition) {
        this.mMaxPosition = maxPosition;
        if (getMeasuredWidth() != 0) {
            this.mSinglePositionPx = (float) mMaxPosition / getMeasuredWidth();
        }
        invalidate();
    }

    /**
     * true trims the current segment's samples to its visible length (a length of 2500 gives 10000
     * samples); false restores its end from positionSize. Both clear the current segment.
     */
    public void resetCurrentData(boolean isDrawCurrentData) {
        if (mCurrentFrequencyInfo == null) return;
        if (isDrawCurrentData) {
            mCurrentFrequencyInfo.setPositionSize(mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition());
            short[] tempData = new short[(int) ((mCurrentFrequencyInfo.getPositionSize() * ONE_SECOND_SAMPLE_COUNT) / 1000f)];
            arrayCopy(mCurrentFrequencyInfo.getAudioData(), 0, tempData, 0, tempData.length > mCurrentFrequencyInfo.getDataSize() ? mCurrentFrequencyInfo.getDataSize() : tempData.length);
            mCurrentFrequencyInfo.setAudioData(tempData);
            resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
        } else {
            mCurrentFrequencyInfo.setEndPosition(mCurrentFrequencyInfo.getStartPosition() + mCurrentFrequencyInfo.getPositionSize());
            resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
            invalidate();
        }
        mCurrentFrequencyInfo = null;
    }

    /**
     * A trimmed segment, whose visible length differs from positionSize, is reported through
     * onEdit and kept as current; otherwise, or with no listener, the current segment is dropped.
     */
    public void exitEditStatus(){
        if(isEdit && mCurrentFrequencyInfo != null){
            if(mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition() != mCurrentFrequencyInfo.getPositionSize()){
                if(mOnDragFrequencyListener != null) {
                    // The second argument is true only when a drag was recorded and the start has
                    // moved from its original value.
                    mOnDragFrequencyListener.onEdit(isEdit, (mOldStartPosition != -1 && mCurrentFrequencyInfo.getStartPosition() != mOldStartPosition), mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition(), mCurrentFrequencyInfo.getPositionSize());
                    return;
                }
            }
            mCurrentFrequencyInfo = null;
        }
    }

    /**
     * Only with a listener set: leaves edit mode and reports the original start as both start and
     * end, with the original length.
     */
    public void deleteEditItem() {
        if (mOnDragFrequencyListener != null) {
            isEdit = false;
            mOnDragFrequencyListener.onEdit(isEdit, false, mOldStartPosition, mOldStartPosition, (mOldEndPosition - mOldStartPosition));
            mOldStartPosition = -1;
            mOldEndPosition = -1;
        }
    }

    /**
     * true removes the current segment from the list; false restores its end from positionSize.
     * Both leave edit mode and clear the old bounds.
     */
    public void deleteEditItemFinish(boolean isDelete) {
        isEdit = false;
        mOldStartPosition = -1;
        mOldEndPosition = -1;
        if(mCurrentFrequencyInfo != null){
            if(isDelete){
                synchronized (mVoiceFrequencyInfos) {
                    mVoiceFrequencyInfos.remove(mCurrentFrequencyInfo);
                }
            }else {
                mCurrentFrequencyInfo.setEndPosition(mCurrentFrequencyInfo.getStartPosition() + mCurrentFrequencyInfo.getPositionSize());
                resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
            }
        }
        mCurrentFrequencyInfo = null;
        invalidate();
    }

    /**
     * Drops all segments and all edit state.
     */
    public void resetData() {
        mCurrentFrequencyInfo = null;
        isEdit = false;
        mOldStartPosition = -1;
        mOldEndPosition = -1;
        synchronized (mVoiceFrequencyInfos){
            mVoiceFrequencyInfos.clear();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While recording, or when touch is disabled, events go to the default View handling.
        if (isRecording || !isCanTouch) return super.onTouchEvent(event);
        // Any lift inside the view's height while it is unselected only selects it; taps on
        // segments take effect from the next gesture.
        if (!isDragSelected && event.getAction() == MotionEvent.ACTION_UP && event.getY() > 0 && event.getY() < getMeasuredHeight()) {
            isDragSelected = true;
            if(mOnDragFrequencyListener != null){
                mOnDragFrequencyListener.onSelected(isDragSelected);
            }
            invalidate();
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoveX = event.getX();
                if (isEdit && mCurrentFrequencyInfo != null) {
                    // Pixel x of the segment's end at scale 1, before the offset; multiplied by
                    // mScaleValue and shifted by mMoveLeft below.
                    double endPoint = mCurrentFrequencyInfo.getEndPosition() / mSinglePositionPx;
                    // The trim handle is active only when the segment spans more than two handle
                    // widths, converted to position units.
                    if (mCurrentFrequencyInfo.getPositionSize() > 2 * mEditFrameWidth * mSinglePositionPx / mScaleValue) {
                        // A press within mEditFrameWidth pixels left of the right edge grabs the
                        // trim handle.
                        if (mDownX > endPoint * mScaleValue +mMoveLeft - mEditFrameWidth && mDownX < endPoint * mScaleValue +mMoveLeft) {
                            isEditMoving = true;
                            if(mOldStartPosition == -1 && mOldEndPosition == -1) {
                                mOldStartPosition = mCurrentFrequencyInfo.getStartPosition();
                                mOldEndPosition = mCurrentFrequencyInfo.getEndPosition();
                            }
                            invalidate();
                            return true;
                        }
                    }
                    // A press elsewhere inside the edited segment moves the whole segment.
                    if (mDownX > mCurrentFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft && mDownX < endPoint * mScaleValue + mMoveLeft) {
                        isMoving = true;
                        if (mOldStartPosition == -1 && mOldEndPosition == -1) {
                            mOldStartPosition = mCurrentFrequencyInfo.getStartPosition();
                            mOldEndPosition = mCurrentFrequencyInfo.getEndPosition();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentFrequencyInfo == null || !isEdit || (!isMoving && !isEditMoving)) {
                    break;
                }
                VoiceFrequencyInfo last;
                VoiceFrequencyInfo next;
                synchronized (mVoiceFrequencyInfos){
                    // Neighbours come from the list order, which stopRecording keeps sorted by
                    // start.
                    int currentIndexLast = mVoiceFrequencyInfos.indexOf(mCurrentFrequencyInfo) - 1;
                    last = currentIndexLast >= 0 ? mVoiceFrequencyInfos.get(currentIndexLast) : null;
                    int currentIndexNext = mVoiceFrequencyInfos.indexOf(mCurrentFrequencyInfo) + 1;
                    next = currentIndexNext < mVoiceFrequencyInfos.size() ? mVoiceFrequencyInfos.get(currentIndexNext) : null;
                }

                if (isMoving) {
                    // Pixel delta converted to position units: a 12 px move at 10 units per pixel
                    // and scale 2 gives 60 units.
                    float distance = (float) ((event.getX() - mMoveX) * mSinglePositionPx / mScaleValue);
                    mCurrentFrequencyInfo.setStartPosition((long) (mCurrentFrequencyInfo.getStartPosition() + distance));
                    mCurrentFrequencyInfo.setEndPosition((long) (mCurrentFrequencyInfo.getEndPosition() + distance));
                    // Moving keeps the length and stops the segment at the previous segment's end
                    // (or 0) and at the next segment's start (or mMaxPosition) by shifting both
                    // ends.
                    if (mCurrentFrequencyInfo.getStartPosition() < (last == null ? 0 : last.getEndPosition())) {
                        mCurrentFrequencyInfo.setEndPosition((last == null ? 0 : last.getEndPosition()) + mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition());
                        mCurrentFrequencyInfo.setStartPosition(last == null ? 0 : last.getEndPosition());
                    } else if (mCurrentFrequencyInfo.getEndPosition() > (next == null ? mMaxPosition : next.getStartPosition())) {
                        mCurrentFrequencyInfo.setStartPosition((next == null ? mMaxPosition : next.getStartPosition()) - (mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition()));
                        mCurrentFrequencyInfo.setEndPosition(next == null ? mMaxPosition : next.getStartPosition());
                    }
                    resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
                    // onStartMove fires once per gesture; isMovingStart is cleared on up or
                    // cancel.
                    if(!isMovingStart){
                        //onStartMove
                        if(mOnDragFrequencyListener != null){
                            mOnDragFrequencyListener.onStartMove(mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition());
                        }
                        isMovingStart = true;
                    }
                }

                if(isEditMoving){
                    float distance = (float) ((event.getX() - mMoveX) * mSinglePositionPx / mScaleValue);
                    // Trimming changes only the end position.
                    mCurrentFrequencyInfo.setEndPosition((long) (mCurrentFrequencyInfo.getEndPosition() + distance));
                    if (mCurrentFrequencyInfo.getEndPosition() > (next == null ? mMaxPosition : next.getStartPosition())) {
                        mCurrentFrequencyInfo.setEndPosition(next == null ? mMaxPosition : next.getStartPosition());
                    }

                    // The end can never pass the stored length, so a trim can shorten the segment
                    // and only give back what it cut.
                    if(mCurrentFrequencyInfo.getEndPosition() > mCurrentFrequencyInfo.getStartPosition() + mCurrentFrequencyInfo.getPositionSize()){
                        mCurrentFrequencyInfo.setEndPosition(mCurrentFrequencyInfo.getStartPosition() + mCurrentFrequencyInfo.getPositionSize());
                    }

                    // Minimum length is two handle widths in position units, or the full stored
                    // length if that is shorter.
                    float temp = (float) (2 * mEditFrameWidth * mSinglePositionPx / mScaleValue < mCurrentFrequencyInfo.getPositionSize() ? (2 * mEditFrameWidth * mSinglePositionPx / mScaleValue) : mCurrentFrequencyInfo.getPositionSize());
                    if (mCurrentFrequencyInfo.getEndPosition() < (mCurrentFrequencyInfo.getStartPosition() + temp)) {
                        mCurrentFrequencyInfo.setEndPosition((long) (mCurrentFrequencyInfo.getStartPosition() + temp));
                    }
                    if(!isMovingStart){
                        //onStartMove
                        if(mOnDragFrequencyListener != null){
                            mOnDragFrequencyListener.onStartMove(mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition());
                        }
                        isMovingStart = true;
                    }
                    resetPath(mCurrentFrequencyInfo, mCurrentFrequencyInfo.getPath());
                }

                mMoveX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is still reported with its original and new bounds.
                if(isMovingStart) {
                    if(mOnDragFrequencyListener != null){
                        if(mCurrentFrequencyInfo != null){
                            mOnDragFrequencyListener.onMoveUp(mOldStartPosition, mOldEndPosition, mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition(), mCurrentFrequencyInfo.getPositionSize());
                        }
                    }
                    isMovingStart = false;
                }
                isMoving = false;
                isEditMoving = false;
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap when the finger moved less than 1 dp on both axes, unless both
                // drag flags are set.
                if(Math.abs(mDownX - event.getX()) < DensityUtils.dp2px(mContext, 1F) && Math.abs(mDownY - event.getY()) < DensityUtils.dp2px(mContext, 1F) && (!isMoving || !isEditMoving)){
                    synchronized (mVoiceFrequencyInfos){
                        for (VoiceFrequencyInfo temp : mVoiceFrequencyInfos) {
                            //onTap
                            double mTempStartX = temp.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft;
                            double mTempEndX = temp.getEndPosition() / mSinglePositionPx * mScaleValue + mMoveLeft;
                            if(event.getX() > mTempStartX && event.getX() < mTempEndX){
                                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                                //实例化数组最后一位数据
                                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                                // A double tap needs two hits within 200 ms on the segment being
                                // edited, with the first tap's single-click message still pending.
                                if (mHits[mHits.length - 1] - mHits[0] < 200  && mCurrentFrequencyInfo == temp && isEdit) {
                                    if (mSingleClickHandler.hasMessages(SINGLE_CLICK_WHAT)) {
                                        mSingleClickHandler.removeMessages(SINGLE_CLICK_WHAT);
                                        Log.w("DragFrequencyView", "双击");
                                        if (mOnDragFrequencyListener != null) {
                                            // Reports the pixel x of the segment's midpoint, using
                                            // the stored length; the type argument is always 0
                                            // here.
                                            mOnDragFrequencyListener.onDoubleClick((int) ((temp.getEndPosition() - temp.getPositionSize() / 2) / mSinglePositionPx * mScaleValue + mMoveLeft), 0);
                                        }
                                    }
                                } else {
                                    // In edit mode only taps inside the edited segment schedule a
                                    // single click, delayed 200 ms to leave room for a second tap.
                                    if (isEdit && mCurrentFrequencyInfo != null) {
                                        // 编辑状态下只对当前编辑片段内的点击触发单击
                                        if(event.getX() > (mCurrentFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft) && event.getX() < (mCurrentFrequencyInfo.getEndPosition() / mSinglePositionPx * mScaleValue + mMoveLeft)){
                                            Message m = mSingleClickHandler.obtainMessage();
                                            m.what = SINGLE_CLICK_WHAT;
                                            m.obj = mCurrentFrequencyInfo;
                                            mSingleClickHandler.sendMessageDelayed(m, isEdit ? 200 : 0);
                                        }
                                        continue;
                                    }
                                    Message m = mSingleClickHandler.obtainMessage();
                                    m.what = SINGLE_CLICK_WHAT;
                                    m.obj = temp;
                                    // Outside edit mode the delay is 0, so the tapped segment
                                    // becomes the edited one on the next message loop pass.
                                    mSingleClickHandler.sendMessageDelayed(m, isEdit ? 200 : 0);
                                }
                            }
                        }
                    }
                }

                if (isMovingStart) {
                    if (mOnDragFrequencyListener != null) {
                        if(mCurrentFrequencyInfo != null) {
                            mOnDragFrequencyListener.onMoveUp(mOldStartPosition, mOldEndPosition, mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition(), mCurrentFrequencyInfo.getPositionSize());
                        }
                    }
                    isMovingStart = false;
                }
                isMoving = false;
                isEditMoving = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Handles a single tap: tapping the edited segment again leaves edit mode, and tapping any
     * other segment makes it the edited one. The Handler runs on the looper of the thread that
     * built the view.
     */
    private Handler mSingleClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if(mCurrentFrequencyInfo == msg.obj){
                isEdit = false;
                if (mOnDragFrequencyListener != null) {
                    mOnDragFrequencyListener.onEdit(isEdit, (mOldStartPosition != -1 && mCurrentFrequencyInfo.getStartPosition() != mOldStartPosition), mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition(), mCurrentFrequencyInfo.getPositionSize());
                }
                mOldStartPosition = -1;
                mOldEndPosition = -1;
                // A trimmed segment stays current after leaving edit mode, so exitEditStatus or
                // resetCurrentData can still act on it.
                if(mCurrentFrequencyInfo != null && mCurrentFrequencyInfo.getEndPosition() - mCurrentFrequencyInfo.getStartPosition() == mCurrentFrequencyInfo.getPositionSize()){
                    mCurrentFrequencyInfo = null;
                }
            }else {
                mCurrentFrequencyInfo = (VoiceFrequencyInfo) msg.obj;
                isEdit = true;
                if (mOnDragFrequencyListener != null) {
                    mOnDragFrequencyListener.onEdit(isEdit, (mOldStartPosition != -1 && mCurrentFrequencyInfo.getStartPosition() != mOldStartPosition), mCurrentFrequencyInfo.getStartPosition(), mCurrentFrequencyInfo.getEndPosition(), mCurrentFrequencyInfo.getPositionSize());
                }
            }
            invalidate();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Computed only while still zero, so setMaxPosition is the only place that updates it
        // later.
        if (mSinglePositionPx == 0)
            this.mSinglePositionPx = (float) mMaxPosition / getMeasuredWidth();
    }

    /**
     * Rebuilds a segment's bar path in absolute pixel coordinates, so it must run again after any
     * change in scale, offset or position.
     */
    private void resetPath(VoiceFrequencyInfo voiceFrequencyInfo, Path path) {
        if (voiceFrequencyInfo == null) return;
        float startX = (float) (voiceFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft);
        float endX = (float) ((voiceFrequencyInfo.getEndPosition() - voiceFrequencyInfo.getStartPosition()) / mSinglePositionPx * mScaleValue + startX);
        if (!isJumpConfirm) {
            mJumpIndexPosition = (int) ((mSinglePositionPx * ONE_SECOND_SAMPLE_COUNT) / 1000f) * POINT_WIDTH_SCALE;
        }
        // A stride of zero occurs when fewer than one sample falls on a pixel; 6 is used instead.
        if (mJumpIndexPosition == 0) {
            mJumpIndexPosition = POINT_WIDTH_SCALE;
        }
        // Creates and stores a Path when the segment has none; the path argument is replaced by
        // it.
        if (voiceFrequencyInfo.getPath() == null) {
            path = new Path();
            voiceFrequencyInfo.setPath(path);
        }
        path.reset();
        path.moveTo(0, mFrequencyHeight);
        // One bar per stride of samples, spaced 6 px × scale apart; bars left of the view are
        // skipped and the loop stops at the segment's right edge.
        for (int i = 0; i < voiceFrequencyInfo.getAudioData().length / mJumpIndexPosition; i++) {
            float pointX = (float) ((voiceFrequencyInfo.getStartPosition() / mSinglePositionPx + i * POINT_WIDTH_SCALE) * mScaleValue + POINT_WIDTH * mScaleValue + mMoveLeft);
            if (pointX < 0) continue;
            if (pointX > endX - POINT_WIDTH) break;
            path.moveTo(pointX, mFrequencyHeight);
            // Maps a 16-bit sample from −32768..32767 onto 0..1 of the maximum bar height, drawn
            // upward from the band's bottom; a sample of 0 gives half height.
            path.lineTo(pointX, mFrequencyHeight - (voiceFrequencyInfo.getAudioData()[i * mJumpIndexPosition] + 32767.5f) / 65535 * mLineMaxHeight);
        }
        invalidate();
    }

    /**
     * Relies on mPaint, which onDraw creates; within this class only onDraw calls it.
     */
    public void drawFrequencyInfo(Canvas canvas, VoiceFrequencyInfo voiceFrequencyInfo) {
        if(voiceFrequencyInfo == null){
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isDragSelected ? mSelectedBackgroundColor : mDefaultBackgroundColor);
        float left = (float) (voiceFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft);
        float right = (float) (voiceFrequencyInfo.getEndPosition() / mSinglePositionPx * mScaleValue + mMoveLeft);
        float bottom = mFrequencyHeight;
        RectF rectF = new RectF(left, 0, right, bottom);
        canvas.drawRect(rectF, mPaint);

        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        String startTime = DateUtil.getHourStringDateFromShort(voiceFrequencyInfo.getStartPosition());
        String endTime = DateUtil.getHourStringDateFromShort(voiceFrequencyInfo.getEndPosition());
        canvas.drawText(startTime, (float) (voiceFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mTextPadding + mMoveLeft), mBaseTextY, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // The end label is drawn only if it fits to the right of the start label; the offset is
        // left out of both sides, so it cancels.
        if (voiceFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mPaint.measureText(startTime) + mTextPadding * 2 <= voiceFrequencyInfo.getEndPosition() / mSinglePositionPx * mScaleValue - mPaint.measureText(endTime)) {
            canvas.drawText(endTime, (float) (voiceFrequencyInfo.getEndPosition() / mSinglePositionPx * mScaleValue - mTextPadding + mMoveLeft), mBaseTextY, mPaint);
        }

        if (voiceFrequencyInfo.getPath() != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(isDragSelected ? mSelectedLineColor : mDefaultLineColor);
            canvas.drawPath(voiceFrequencyInfo.getPath(), mPaint);
        }
    }

    /**
     * Stores the zoom and pixel offset and rebuilds all paths, since paths hold absolute pixel
     * coordinates.
     */
    public void scale(double scale, double pointTime, double moveLeft, double screenTime) {
        mScaleValue = scale;
        mPointTime = pointTime;
        mMoveLeft = moveLeft;
        mScreenTime = screenTime;
        setVoiceFrequencyInfos(mVoiceFrequencyInfos);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is built on first draw because the text baseline needs the measured height.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centres the text vertically in the space below the waveform band.
            mBaseTextY = (int) (mFrequencyHeight + (getMeasuredHeight() - mFrequencyHeight) / 2 - fm.top / 2 - fm.bottom / 2);
        }

        // Bar width scales with zoom, keeping the same ratio to bar spacing.
        mPaint.setStrokeWidth((float) (POINT_WIDTH * mScaleValue));
        synchronized (mVoiceFrequencyInfos){
            for (VoiceFrequencyInfo temp : mVoiceFrequencyInfos) {
                drawFrequencyInfo(canvas, temp);
            }
        }
        // The recording segment is not yet in the list, so it is drawn on its own.
        if (isRecording) {
            drawFrequencyInfo(canvas, mCurrentFrequencyInfo);
        }
        mPaint.setStyle(Paint.Style.FILL);
        synchronized (mVoiceFrequencyInfos){
            for (VoiceFrequencyInfo temp : mVoiceFrequencyInfos) {
                if (mCurrentFrequencyInfo == temp && isEdit) {
                    float startX = (float) (mCurrentFrequencyInfo.getStartPosition() / mSinglePositionPx * mScaleValue + mMoveLeft);
                    float endX = (float) (mCurrentFrequencyInfo.getEndPosition() / mSinglePositionPx * mScaleValue + mMoveLeft);
                    mPaint.setColor(mEditFrameColor);
                    // Draws the edit frame in an offscreen layer: with SRC_OUT the outer rectangle
                    // fills the empty layer, then the inner rectangle clears where it overlaps,
                    // leaving a frame mEditFrameWidth thick at the sides and a fifth of that at
                    // top and bottom.
                    int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    canvas.drawRect(new RectF(startX, 0, endX, mFrequencyHeight), mPaint);
                    canvas.drawRect(new RectF(startX + mEditFrameWidth, mEditFrameWidth / 5, endX - mEditFrameWidth, mFrequencyHeight - mEditFrameWidth / 5), mPaint);
                    mPaint.setXfermode(null);
                    canvas.restoreToCount(count);
                    mPaint.setColor(mEditFrameLineColor);
                    // Stroke width is reset to the bar width at the start of the next onDraw.
                    mPaint.setStrokeWidth(1);
                    // Three grip lines on each side handle, 2 dp apart and centred on the handle;
                    // the right side mirrors the left.
                    for (int i = 0; i < 3 * 2; i++) {
                        float x;
                        if (i < 3) {
                            x = startX + mEditFrameWidth / 2 + DensityUtils.dp2px(mContext, 2F) * (i - 1);
                            x = (int) x;
                        } else {
                            x = endX - (mEditFrameWidth / 2 + DensityUtils.dp2px(mContext, 2F) * (i - 3 - 1));
                            x = (int) x;
                        }
                        canvas.drawLine(x, mFrequencyHeight / 2 - mEditFrameLineHeight / 2, x, mFrequencyHeight / 2 + mEditFrameLineHeight / 2, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Callbacks for selection, edit-mode changes, drag start and end, and double taps; positions
     * are in the same units as the segment positions except for onDoubleClick's pixel x.
     */
    public interface OnDragFrequencyListener {
        void onDoubleClick(int playPosition, int type);

        void onEdit(boolean isEdit, boolean isStartChanged, long startPosition, long endPosition, long positionSize);

        void onMoveUp(long oldStartPosition, long oldEndPosition, long newStartPosition, long newEndPosition, long positionSize);

        void onCutMoveUp(boolean isEdit, long startPosition, long endPosition);

        void onCutMove(long startPosition, long endPosition);

        void onStartMove(long startPosition, long endPosition);

        void onSelected(boolean dragSelected);
    }

}
