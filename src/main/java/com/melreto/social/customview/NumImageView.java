package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the music player screen; it adds nothing to ImageView that callers use.
 */
public class NumImageView extends ImageView {

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
