package com.melreto.social.main.personalshow.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;

/**
 * A recording progress bar made of segments: the bar fills up to the current progress, and each
 * finished take leaves a break mark. Deleting a take removes its mark, and the progress goes back
 * to the previous mark. Progress and max are in the caller's unit (milliseconds here).
 */
public class BreakProgressView extends View {

    private int mMax = 100;
    private int mProgress;
    private final ArrayList<Integer> mBreakProgresses = new ArrayList<>();

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBreakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBreakWidth;

    private OnBreakProgressListener mOnBreakProgressListener;

    public BreakProgressView(Context context) {
        this(context, null);
    }

    public BreakProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreakProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(0x33ffffff);
        mProgressPaint.setColor(0xffebd9b0);
        mBreakPaint.setColor(0xff000000);
        mBreakWidth = DensityUtils.dp2px(context, 2F);
    }

    public void setOnBreakProgressListener(OnBreakProgressListener onBreakProgressListener) {
        mOnBreakProgressListener = onBreakProgressListener;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max > 0 ? max : 1;
        invalidate();
    }

    /**
     * Moves the bar, capped at max; reaching max reports complete.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
        if (mOnBreakProgressListener != null) {
            mOnBreakProgressListener.progress(mProgress);
            if (mProgress >= mMax) {
                mOnBreakProgressListener.complete();
            }
        }
    }

    public int getCurrentProgress() {
        return mProgress;
    }

    /**
     * Marks the end of a take at the given progress.
     */
    public void addBreakProgress(int progress) {
        mBreakProgresses.add(progress);
        invalidate();
    }

    /**
     * Drops the last take's mark and moves the bar back to the mark before it.
     */
    public void removeLastBreakProgress() {
        if (!mBreakProgresses.isEmpty()) {
            mBreakProgresses.remove(mBreakProgresses.size() - 1);
        }
        mProgress = getLastBreakProgress();
        invalidate();
        if (mOnBreakProgressListener != null) {
            mOnBreakProgressListener.remove();
        }
    }

    /**
     * The last mark, or 0 when there is none.
     */
    public int getLastBreakProgress() {
        return mBreakProgresses.isEmpty() ? 0 : mBreakProgresses.get(mBreakProgresses.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        canvas.drawRect(0, 0, width * (float) mProgress / mMax, height, mProgressPaint);
        for (int breakProgress : mBreakProgresses) {
            float x = width * (float) breakProgress / mMax;
            canvas.drawRect(x - mBreakWidth, 0, x, height, mBreakPaint);
        }
    }

    public interface OnBreakProgressListener {
        void progress(int progress);

        void complete();

        void remove();
    }
}
