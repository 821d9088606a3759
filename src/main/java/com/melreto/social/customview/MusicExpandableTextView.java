package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shows at most three lines of its text; a tap shows the whole text, another tap
 * folds it again.
 */
public class MusicExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded;

    public MusicExpandableTextView(Context context) {
        this(context, null);
    }

    public MusicExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
