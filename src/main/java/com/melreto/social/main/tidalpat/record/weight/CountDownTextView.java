/*
 * Pops each new text in with a scale animation from twice its size down to normal over 300 ms,
 * centred on the view.
 */
package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * The count-down before a recording starts: each number it is given pops in from large to its
 * size.
 */
public class CountDownTextView extends TextView {

    private static final long POP_DURATION = 300;
    private static final float POP_SCALE = 2f;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Checked before super.setText replaces the old text, so setting the same number again
        // does not restart the pop.
        boolean changed = getText() == null || !getText().toString().equals(String.valueOf(text));
        super.setText(text, type);
        // Texts set while the view is not shown change without animating.
        if (changed && isShown()) {
            ScaleAnimation pop = new ScaleAnimation(POP_SCALE, 1f, POP_SCALE, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(POP_DURATION);
            startAnimation(pop);
        }
    }
}
