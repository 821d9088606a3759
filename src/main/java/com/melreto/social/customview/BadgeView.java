/*
 * Styles a TextView as a small badge. All the styling is set once, in the constructor: a red
 * rounded background, white 10sp centred text and side padding.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red rounded label with white text, for unread counts.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        // Passing null attrs routes both constructors through the same styling code.
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels, so at density 2 the 8 dp corner radius is 16 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Only the sides get padding, so the text size alone sets the height.
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
    }
}
