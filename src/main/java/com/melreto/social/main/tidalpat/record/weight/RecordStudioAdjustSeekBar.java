/*
 * Draws its own volume bar on top of the recording studio seek bar's dragging. It draws a faint
 * full-width track, a white part up to the progress and a round white thumb, with the range fixed
 * at 0 to 100. setCanScroll switches dragging and the dimmed look together.
 */
package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.social.main.recordingstudio.weight.RecordingStudioSeekBar;
import com.melreto.social.utils.DensityUtils;

/**
 * 音量调节滚动条: a volume bar from 0 to 100, dragged by its thumb like the recording studio's
 * seek bar. While it cannot scroll it ignores touches and is drawn dimmed.
 */
public class RecordStudioAdjustSeekBar extends RecordingStudioSeekBar {

    private static final float VOLUME_MAX = 100;
    private static final int TRACK_COLOR = 0x4DFFFFFF;
    private static final int PROGRESS_COLOR = 0xffffffff;
    private static final float DISABLED_ALPHA = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;
    private boolean isCanScroll = true;

    public RecordStudioAdjustSeekBar(Context context) {
        this(context, null);
    }

    public RecordStudioAdjustSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordStudioAdjustSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted from dp for this screen's density.
        mTrackHeight = DensityUtils.dp2px(context, 3);
        mThumbRadius = DensityUtils.dp2px(context, 6);
        setMax(VOLUME_MAX);
    }

    // The volume the bar starts at
    public void setDefaultProgress(float progress) {
        setProgress(progress);
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
        setAlpha(canScroll ? 1f : DISABLED_ALPHA);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While scrolling is off, touches are refused before they reach the parent, so dragging
        // cannot change the volume.
        return isCanScroll && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getMeasuredWidth();
        float centerY = getMeasuredHeight() / 2f;
        // For example, a 300 px wide bar at volume 40 fills 120 px.
        float progressX = width * getProgress() / getMax();
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(new RectF(0, centerY - mTrackHeight / 2, width, centerY + mTrackHeight / 2), mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        canvas.drawRect(new RectF(0, centerY - mTrackHeight / 2, progressX, centerY + mTrackHeight / 2), mPaint);
        // The thumb's centre is held at least one radius from each end so the circle is never
        // clipped; at volume 0 it sits at mThumbRadius, not at 0.
        canvas.drawCircle(Math.max(mThumbRadius, Math.min(progressX, width - mThumbRadius)), centerY, mThumbRadius, mPaint);
    }
}
