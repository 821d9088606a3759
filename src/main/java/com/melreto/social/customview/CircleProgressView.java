/*
 * Draws a ring progress indicator from one float. setProgress clamps the value to 0-100 and
 * invalidates the view. onDraw then reads it to draw a faint full ring, a white arc over that ring
 * and the whole-number percentage in the centre.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a grey ring with a white arc for the progress (0-100) and the
 * percentage in the middle.
 */
public class CircleProgressView extends View {

    private float mProgress;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress percent done, 0 to 100; values outside are clamped
     */
    public void setProgress(float progress) {
        // Example: 130 becomes 100 and -5 becomes 0, so the sweep never goes past a full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke because the stroke is centred on the oval's edge.
        // With a size of 100 and a stroke of 6, the oval spans 3 to 97 and the ring stays inside
        // the square.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);

        // 0x66ffffff is white with alpha 0x66, so the background ring is translucent.
        mRingPaint.setColor(0x66ffffff);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.WHITE);
        // Starting at -90 degrees puts zero at the top, and the arc sweeps clockwise. For example,
        // 25 percent sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mRingPaint);

        mTextPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on the
        // view's middle.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // The cast truncates, so 99.9 shows as 99%.
        canvas.drawText((int) mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
