/*
 * Draws and drives a horizontal seek bar for recording playback, with a two-tone background split
 * at the thumb, a thin track filled up to the thumb, time labels for the current progress and the
 * max, and a rectangular thumb. Progress maps linearly to a thumb x offset as mRoundViewWidth *
 * progress / mMax, and onMeasure sets mRoundViewWidth from the measured width. A drag starts only
 * when ACTION_DOWN lands on or near the thumb. Moves then update mImagePositionX and mProgress and
 * send throttled onProgress calls, and up or cancel reports onEventUp. While a drag is active,
 * setProgress calls are ignored so outside updates do not fight the finger.
 */
package com.melreto.social.main.recordingstudio.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

/**
 * 录屏间隔微调滚动条
 *
 */
public class RecordingStudioSeekBar extends View {

    private Context mContext;

    private OnAdjustSeekBarScrollListener mOnAdjustSeekBarScrollListener;

    // 滑块参数
    //--------------------------------------------
    private float mAdjustThumbWidth;     //滑块宽度
    private float mAdjustThumbHeight;    //滑块高度
    private int mAdjustThumbColor;       //滑块颜色
    //--------------------------------------------

    //进度条参数
    //-------------------------------------------
    private int mAdjustProgressColor;    //进度条颜色
    private int mAdjustProgressSelectedColor; //进度条已选择部分颜色
    private int mAdjustBackgroundColor;    //背景颜色
    private int mAdjustSelectedBackgroundColor;   //已选择背景颜色

    private int mTextSize;               //时间文字大小
    private int mTextColor;              //时间文字颜色
    private int mTextPadding;            //时间文字左右padding值
    private int mAdjustProgressHeight;   //进度宽度
    //-------------------------------------------


    private float mRoundViewWidth;

    /**
     * Extra pixels on each side of the thumb that still count as touching it, so a thin 4dp thumb
     * is easier to grab.
     */
    private float mTouchRangeAppend;    // 有效手指点击范围追加值
    private float mTouchChangeBigWidth;  // 手指触摸slide圆点改变大小时变化宽度
    private float mTouchChangeBigHeight; // 手指触摸slide圆点改变大小时变化高度

    /**
     * Minimum gap in milliseconds between two onProgress callbacks during a drag, enforced through
     * isCanListener and mHandler.
     */
    private final int DELAYED_TIME = 150;

    //时间计算参数
    //------------------------------------------
    private float mMax = 100000;
    private float mProgress = 0;
    /**
     * Thumb left edge in pixels from the view's left. During a drag it can pass mRoundViewWidth
     * and is only clamped back on release.
     */
    private int mImagePositionX;
    /**
     * Last touch x seen, so each ACTION_MOVE shifts the thumb by the delta since the previous
     * event.
     */
    private float mMoveX;
    private int mParentMargin;
    //------------------------------------------


    private boolean isDragging;
    /**
     * Cleared when onProgress fires and set again by mHandler after DELAYED_TIME, so moves in
     * between update progress silently.
     */
    private boolean isCanListener = true;


    public interface OnAdjustSeekBarScrollListener {

        void onProgress(int progress);

        void onEventUp(int progress);

        void onEventDown();
    }
    /**
     * Any message re-enables onProgress callbacks. Only the delayed empty message from the move
     * handling is sent to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            isCanListener = true;
        }
    };


    public RecordingStudioSeekBar(Context context) {
        this(context, null);
    }

    public RecordingStudioSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingStudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        this.mAdjustThumbWidth = DensityUtils.dp2px(mContext, 4);
        this.mAdjustThumbHeight = DensityUtils.dp2px(mContext, 12);
        this.mAdjustThumbColor = 0xffffffff;

        this.mAdjustProgressColor = 0x4DFFFFFF;
        this.mAdjustProgressSelectedColor = 0xffffffff;
        this.mAdjustBackgroundColor = 0xB4000000;
        this.mAdjustSelectedBackgroundColor = 0x1AD8D8D8;


        this.mTextSize = DensityUtils.dp2px(mContext, 12);
        this.mTextColor = 0x9AFFFFFF;
        this.mTextPadding = DensityUtils.dp2px(mContext, 5);
        this.mAdjustProgressHeight = DensityUtils.dp2px(mContext, 3);

        this.mTouchRangeAppend = DensityUtils.dp2px(mContext, 4);

        // 大小变化参数
        this.mTouchChangeBigWidth = DensityUtils.dp2px(mContext, 4);
        this.mTouchChangeBigHeight = DensityUtils.dp2px(mContext, 8);

        // Starts with a no-op listener, so callbacks are safe before a listener is set, unless the
        // setter is later given null.
        mOnAdjustSeekBarScrollListener = new OnAdjustSeekBarScrollListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onEventUp(int progress) {
            }

            @Override
            public void onEventDown() {
            }
        };
    }


    public void setProgress(float progress) {
        if (isDragging) {
            return;
        }
        this.mProgress = progress;
        // Example: width 1000px, max 100000, progress 25000 gives a thumb x of 250.
        mImagePositionX = (int) (mRoundViewWidth * mProgress / mMax);
        this.invalidate();
    }

    public void setOnAdjustSeekBarScrollListener(OnAdjustSeekBarScrollListener listener) {
        this.mOnAdjustSeekBarScrollListener = listener;
    }

    public float getProgress() {
        return mProgress;
    }

    public float getMax() {
        return mMax;
    }

    /**
     * Does not recompute mImagePositionX, and onDraw places the thumb from mProgress, so the drawn
     * position follows the new max right away.
     */
    public void setMax(float max) {
        this.mMax = max;
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventx = event.getX();
        int eventID = event.getAction();

        // The hit test uses the raw touch x against the thumb span widened by mTouchRangeAppend on
        // both sides. Only a down inside it starts a drag and consumes the gesture.
        if (eventID == MotionEvent.ACTION_DOWN && eventx > mImagePositionX - mTouchRangeAppend && eventx < mImagePositionX + mAdjustThumbWidth + mTouchRangeAppend) {//判断是否触碰在图标上
            isDragging = true;
            mMoveX = eventx;
            touchThumbAnimator();
            if (mOnAdjustSeekBarScrollListener != null) {
                mOnAdjustSeekBarScrollListener.onEventDown();
            }
            return true;
        }

        switch (event.getAction()) {
            // 触摸屏幕时刻
            case MotionEvent.ACTION_DOWN:
                break;
            // 触摸并移动时刻
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {//判断是否在圆点上滑动
                    // The int field takes the float sum truncated. For example, 250 plus a move
                    // from x 260 to 300 gives 290.
                    mImagePositionX += event.getX() - mMoveX;//计算拖动后图标的位置
                    if (mImagePositionX < 0) {//控制滑块滑动范围，不可越过左边坐标
                        mImagePositionX = 0;
                    }
                    // The margin is added on both sides and cancels out, so this checks whether
                    // the thumb passed the track width.
                    if (mImagePositionX + mParentMargin > mParentMargin + mRoundViewWidth) {//控制滑块滑动范围,不可越过右边坐标
                        // The width divides by itself, so past the right end progress becomes
                        // exactly mMax.
                        int progress = (int) (mRoundViewWidth / mRoundViewWidth * mMax);
                        if (mOnAdjustSeekBarScrollListener != null && progress != mProgress) {
                            if (isCanListener) {
                                isCanListener = false;
                                mHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
                                mOnAdjustSeekBarScrollListener.onProgress((progress > mMax ? (int) mMax : progress));
                            }
                        }
                        // mProgress is updated on every move even when the callback is throttled,
                        // so the drawing stays current.
                        this.mProgress = progress;
                    } else {
                        // Continuing the example: 290 / 1000 * 100000 gives progress 29000.
                        int progress = (int) ((mImagePositionX / mRoundViewWidth) * mMax);
                        if (mOnAdjustSeekBarScrollListener != null && progress != mProgress) {
                            if (isCanListener) {
                                isCanListener = false;
                                mHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
                                mOnAdjustSeekBarScrollListener.onProgress((progress > mMax ? (int) mMax : progress));
                            }
                        }
                        this.mProgress = progress;
                    }
                    mMoveX = event.getX();
                    this.invalidate();
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            // Cancel falls through to the up handling, so an interrupted drag still ends and
            // reports onEventUp.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    unTouchThumbAnimator();
                    isDragging = false;
                    if (mImagePositionX + mParentMargin > mParentMargin + mRoundViewWidth) {//控制滑块滑动范围,不可越过右边坐标
                        mImagePositionX = (int) mRoundViewWidth;
                    }
                    // After the clamp the ratio lies in 0..1, and release snaps mProgress to a
                    // whole number.
                    float temp = mImagePositionX / mRoundViewWidth;
                    mProgress = (int) (temp * mMax);
                    if (mOnAdjustSeekBarScrollListener != null) {
                        int progress = (int) (temp * mMax);
                        mOnAdjustSeekBarScrollListener.onEventUp(progress > mMax ? (int) mMax : progress);
                    }
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The margin is always zero here, so the track spans the full measured width.
        mParentMargin = 0;
        mRoundViewWidth = getMeasuredWidth() - mParentMargin * 2;
        // Only fills the thumb position while it is still zero, so a measure pass does not
        // overwrite a position already set.
        if (mImagePositionX == 0) {
            mImagePositionX = (int) (mRoundViewWidth * mProgress / mMax);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mAdjustProgressColor);
        paint.setTextSize(mTextSize);
        paint.setStrokeWidth(mAdjustProgressHeight);

        int centerY = getMeasuredHeight() / 2;
        /**
         * 绘制进度条，未选择进度条
         */
        paint.setColor(mAdjustSelectedBackgroundColor);
        // The selected background runs from the left edge to the thumb's right edge, which is why
        // the thumb width is added.
        canvas.drawRect(new RectF(0, 0, (mRoundViewWidth * mProgress / mMax) + mAdjustThumbWidth, getMeasuredHeight()), paint);
        paint.setColor(mAdjustBackgroundColor);
        canvas.drawRect(new RectF((mRoundViewWidth * mProgress / mMax) + mAdjustThumbWidth, 0, getMeasuredWidth(), getMeasuredHeight()), paint);

        // The unselected track spans the full width with the background colour still set. The
        // selected part is drawn over it next.
        canvas.drawRect(new RectF(0, centerY - mAdjustProgressHeight / 2, getMeasuredWidth(), centerY + mAdjustProgressHeight / 2), paint);

        /**
         * 绘制进度条，已选择部分
         */
        paint.setColor(mAdjustProgressSelectedColor);
        canvas.drawRect(new RectF(0, centerY - mAdjustProgressHeight / 2, (mRoundViewWidth * mProgress / mMax), centerY + mAdjustProgressHeight / 2), paint);

        //绘制时间
        paint.setColor(mTextColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Places the text baseline 20dp below the vertical centre, offset by half the font's top
        // and bottom metrics, so the labels sit under the track.
        int baseY = (int) (getMeasuredHeight() / 2 + DensityUtils.dp2px(mContext, 20) - fontMetrics.top / 2.0f - fontMetrics.bottom / 2.0f);

        paint.setTextAlign(Paint.Align.LEFT);
        // The left label shows the current progress and the right label shows the max, both cast
        // to long for DateUtil.
        String leftTimeStr  = DateUtil.getHourStringDateFromShort((long)mProgress);
        String rightTimeStr = DateUtil.getHourStringDateFromShort((long)mMax);
        canvas.drawText(leftTimeStr, mTextPadding, baseY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightTimeStr, getMeasuredWidth() - mTextPadding, baseY, paint);

        //绘制西瓜皮
        paint.setColor(mAdjustThumbColor);
        float rectTop = centerY - mAdjustThumbHeight / 2f;
        float rectBottom = centerY + mAdjustThumbHeight / 2f;
        // At full progress the thumb would start at the right edge and overflow, so the following
        // check shifts it left to end at the view's edge.
        float rectLeft = mRoundViewWidth * mProgress / mMax;
        float rectRight = rectLeft + mAdjustThumbWidth;
        // 滑块左右超出滚动条控制范围
        if (rectRight > getMeasuredWidth()) {
            rectRight = getMeasuredWidth();
            rectLeft = getMeasuredWidth() - mAdjustThumbWidth;
        }
        canvas.drawRect(new RectF(rectLeft, rectTop, rectRight, rectBottom), paint);
    }

    // 触摸滑块动画
    private void touchThumbAnimator() {
        // Over 300ms the thumb grows from 4x12dp to 8x20dp, and each frame redraws. It is started
        // by a touch-down on the thumb.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame recomputes the size from the base dp value, so repeated animations
                // never drift.
                mAdjustThumbWidth =  DensityUtils.dp2px(mContext, 4) + (float) animation.getAnimatedValue() * mTouchChangeBigWidth;
                mAdjustThumbHeight = DensityUtils.dp2px(mContext, 12) + (float) animation.getAnimatedValue() * mTouchChangeBigHeight;
                invalidate();
            }
        });
        valueAnimator.start();
    }

    // 松开手滑块动画
    private void unTouchThumbAnimator() {
        // Mirror of the touch animation, shrinking the thumb back to 4x12dp on release or cancel.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAdjustThumbWidth =  DensityUtils.dp2px(mContext, 4) + (float) animation.getAnimatedValue() * mTouchChangeBigWidth;
                mAdjustThumbHeight = DensityUtils.dp2px(mContext, 12) + (float) animation.getAnimatedValue() * mTouchChangeBigHeight;
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
