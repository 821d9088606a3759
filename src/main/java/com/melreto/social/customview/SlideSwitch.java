package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a track with a knob, square (shape 1) or round (shape 2). A tap
 * toggles it while it is slideable; setState changes it from code. Every change is reported to
 * the SlideListener.
 */
public class SlideSwitch extends View {

    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_CIRCLE = 2;

    protected boolean mIsOpen;
    private boolean mSlideable = true;
    private int mShape = SHAPE_RECT;
    private int mColorTheme = 0xffff4081;
    private int mColorBackground = Color.LTGRAY;
    private SlideListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * Turns the switch on or off and tells the listener.
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    /**
     * false: touching the switch no longer toggles it; it then behaves as a plain clickable view.
     */
    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    public void setShapeType(int shapeType) {
        mShape = shapeType;
        invalidate();
    }

    /**
     * Track colour while on.
     */
    public void setColor_theme(int color) {
        mColorTheme = color;
        invalidate();
    }

    /**
     * Track colour while off.
     */
    public void setColor_background(int color) {
        mColorBackground = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = mShape == SHAPE_CIRCLE ? height / 2f : 0;
        float inset = height / 10f;

        mPaint.setColor(mIsOpen ? mColorTheme : mColorBackground);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float knob = height - 2 * inset;
        float left = mIsOpen ? width - inset - knob : inset;
        mPaint.setColor(Color.WHITE);
        mRect.set(left, inset, left + knob, inset + knob);
        float knobRadius = mShape == SHAPE_CIRCLE ? knob / 2 : 0;
        canvas.drawRoundRect(mRect, knobRadius, knobRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSlideable) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setState(!mIsOpen);
        }
        return true;
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
