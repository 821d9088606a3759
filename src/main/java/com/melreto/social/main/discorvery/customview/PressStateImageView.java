/*
 * Gives pressed feedback by changing the view's alpha whenever its drawable state changes, with no
 * extra drawables needed.
 */
package com.melreto.social.main.discorvery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while it is pressed.
 */
public class PressStateImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.6f;

    public PressStateImageView(Context context) {
        super(context);
    }

    public PressStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every state change, so releasing the press restores full opacity; 0.6 leaves the
        // image 60% opaque while it is held.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
