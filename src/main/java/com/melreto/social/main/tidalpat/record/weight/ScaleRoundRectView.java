package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.utils.DensityUtils;

/**
 * 音乐裁剪刻度尺: a scale of the music's seconds with a round-cornered window over the part that
 * is used (CUT_SECONDS long). Dragging the scale moves the window's start; the listener is told the
 * start while dragging and where it was let go.
 */
public class ScaleRoundRectView extends View {

    /**
     * What the scale tells while it is dragged.
     */
    public interface OnDragListener {
        // The window's start, in whole seconds, while dragging
        void onPositionChange(int nowPosition);

        // The window's start, in seconds, where the finger was lifted
        void onChangeUp(float dragPosition);
    }

    // The length of music a tidal pat uses
    private static final int CUT_SECONDS = 15;
    private static final int SCALE_COLOR = 0x80FFFFFF;
    private static final int WINDOW_COLOR = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSecondWidth;
    private final float mCorner;
    private int mMax;
    private float mPosition;
    private float mDownX;
    private float mDownPosition;
    private OnDragListener mOnDragListener;

    public ScaleRoundRectView(Context context) {
        this(context, null);
    }

    public ScaleRoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSecondWidth = DensityUtils.dp2px(context, 10);
        mCorner = DensityUtils.dp2px(context, 6);
        mPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
    }

    // Length of the music in seconds
    public void setMax(int max) {
        mMax = max;
        mPosition = clamp(mPosition);
        invalidate();
    }

    // Start of the window in seconds
    public void setProgress(int progress) {
        mPosition = clamp(progress);
        invalidate();
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = mPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scale follows the finger, so the window's start moves the other way
                float position = clamp(mDownPosition - (event.getX() - mDownX) / mSecondWidth);
                if ((int) position != (int) mPosition && mOnDragListener != null) {
                    mOnDragListener.onPositionChange((int) position);
                }
                mPosition = position;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnDragListener != null) {
                    mOnDragListener.onChangeUp(mPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getMeasuredHeight();
        float windowLeft = getPaddingLeft();
        // The scale is drawn so that the window's start sits at the window's left edge
        float offset = windowLeft - mPosition * mSecondWidth;
        mPaint.setColor(SCALE_COLOR);
        for (int second = 0; second <= mMax; second++) {
            float x = offset + second * mSecondWidth;
            if (x < 0 || x > getMeasuredWidth()) {
                continue;
            }
            float tick = second % 5 == 0 ? height / 2 : height / 4;
            canvas.drawLine(x, (height - tick) / 2, x, (height + tick) / 2, mPaint);
        }
        mPaint.setColor(WINDOW_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(windowLeft, 0, windowLeft + CUT_SECONDS * mSecondWidth, height), mCorner, mCorner, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private float clamp(float position) {
        float last = Math.max(0, mMax - CUT_SECONDS);
        return Math.max(0, Math.min(position, last));
    }
}
