package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.melreto.social.main.recordingstudio.weight.RecordingStudioSeekBar;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsProgressBean;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 特效进度条: the video's time line in milliseconds, dragged by its thumb, with the effect ranges
 * drawn over it in their colours. An effect being held (the operation filter) grows with the
 * progress until it is released.
 */
public class SpecialEffectsSeekBar extends RecordingStudioSeekBar {

    private static final int TRACK_COLOR = 0x4DFFFFFF;
    private static final int THUMB_COLOR = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbWidth;
    private ArrayList<SpecialEffectsProgressBean> mProgressBeans = new ArrayList<>();
    private SpecialEffectsProgressBean mOperationFilter;

    public SpecialEffectsSeekBar(Context context) {
        this(context, null);
    }

    public SpecialEffectsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialEffectsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackHeight = DensityUtils.dp2px(context, 24);
        mThumbWidth = DensityUtils.dp2px(context, 4);
        // No length until the video is prepared
        setMax(0);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        if (mOperationFilter != null && getProgress() > mOperationFilter.getTimeStart()) {
            mOperationFilter.setTimeEnd((long) getProgress());
        }
    }

    // The effect ranges to draw
    public void setSpecialEffectsProgressBeen(ArrayList<SpecialEffectsProgressBean> progressBeans) {
        mProgressBeans = progressBeans == null ? new ArrayList<SpecialEffectsProgressBean>() : progressBeans;
        invalidate();
    }

    /**
     * start: an effect starts at the current progress and grows with it. Otherwise the held
     * effect ends at the current progress and is handed back (null when none was held).
     */
    public SpecialEffectsProgressBean setOperationFilter(boolean start, SpecialEffectsProgressBean filter) {
        if (start) {
            mOperationFilter = filter;
            mOperationFilter.setTimeStart((long) getProgress());
            mOperationFilter.setTimeEnd((long) getProgress());
            invalidate();
            return mOperationFilter;
        }
        SpecialEffectsProgressBean ended = mOperationFilter;
        if (ended != null) {
            ended.setTimeEnd(Math.max(ended.getTimeStart(), (long) getProgress()));
        }
        mOperationFilter = null;
        invalidate();
        return ended;
    }

    public SpecialEffectsProgressBean getOperationFilter() {
        return mOperationFilter;
    }

    public void clearOperationFilter() {
        mOperationFilter = null;
        invalidate();
    }

    // Drops every range and the held effect and goes back to the start
    public void clearData() {
        mProgressBeans = new ArrayList<>();
        mOperationFilter = null;
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getMeasuredWidth();
        float centerY = getMeasuredHeight() / 2f;
        float top = centerY - mTrackHeight / 2;
        float bottom = centerY + mTrackHeight / 2;
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(new RectF(0, top, width, bottom), mPaint);
        float max = getMax();
        if (max <= 0) {
            return;
        }
        for (SpecialEffectsProgressBean bean : mProgressBeans) {
            drawRange(canvas, bean, width, max, top, bottom);
        }
        if (mOperationFilter != null) {
            drawRange(canvas, mOperationFilter, width, max, top, bottom);
        }
        float thumbX = Math.min(width * getProgress() / max, width - mThumbWidth);
        mPaint.setColor(THUMB_COLOR);
        canvas.drawRect(new RectF(thumbX, 0, thumbX + mThumbWidth, getMeasuredHeight()), mPaint);
    }

    private void drawRange(Canvas canvas, SpecialEffectsProgressBean bean, float width, float max, float top, float bottom) {
        mPaint.setColor(bean.getShowColor());
        canvas.drawRect(new RectF(width * bean.getTimeStart() / max, top, width * bean.getTimeEnd() / max, bottom), mPaint);
    }
}
