/*
 * onSizeChanged builds the gradient for the current width, Shimmer calls setShimmering and
 * setGradientX, and onDraw puts the shifted gradient on the text paint only while shimmering is
 * on.
 */
package com.melreto.social.main.lbs.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view over which a band of light can sweep ("slide to unlock"). The band is a gradient
 * shader on the text paint; Shimmer moves it.
 */
public class ShimmerTextView extends TextView {

    private static final int SHIMMER_COLOR = 0xFFFFFFFF;

    private LinearGradient mGradient;
    private final Matrix mGradientMatrix = new Matrix();
    private float mGradientX;
    private boolean mShimmering;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setShimmering(boolean shimmering) {
        mShimmering = shimmering;
        invalidate();
    }

    void setGradientX(float gradientX) {
        mGradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int textColor = getCurrentTextColor();
        // The gradient spans x from -w to 0: text colour, white in the middle, then text colour.
        // CLAMP paints text colour outside it, so at offset 0 the band sits wholly left of the
        // text, offset w/2 puts the white at x = 0, and offset 2w puts it at 1.5w.
        mGradient = new LinearGradient(-w, 0, 0, 0,
                new int[]{textColor, SHIMMER_COLOR, textColor}, new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is null until the first layout.
        if (mShimmering && mGradient != null) {
            mGradientMatrix.setTranslate(mGradientX, 0);
            mGradient.setLocalMatrix(mGradientMatrix);
            getPaint().setShader(mGradient);
        } else {
            // Cleared so the text draws in its own colour once shimmering stops.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
