/*
 * Measures as ImageView would with the width spec given for both sides, then forces the height to
 * the measured width.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as tall as it is wide.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // A measured width of 300 px gives a 300 by 300 view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
