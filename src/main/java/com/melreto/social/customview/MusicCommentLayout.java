package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the comment area on the music player screen; it adds nothing to FrameLayout that
 * callers use.
 */
public class MusicCommentLayout extends FrameLayout {

    public MusicCommentLayout(Context context) {
        super(context);
    }

    public MusicCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
