/*
 * Builds a title bar in code on a RelativeLayout. It reads android:text from the XML attributes
 * for the title, then adds a full-height back TextView on the left and a white single-line title
 * centred on the bar. A tap on back calls the listener from setOnBackClickListener when one is
 * set; otherwise it finishes the context, but only when that context is an Activity. The listener
 * is read on every tap, so it can be set or cleared at any time.
 */
package com.melreto.social.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a back button on the left and the title (android:text) in the middle. The
 * back button finishes the activity unless a listener is set with setOnBackClickListener.
 */
public class MelreToTitleBar extends RelativeLayout {

    private OnClickListener mOnBackClickListener;

    public MelreToTitleBar(Context context) {
        this(context, null);
    }

    public MelreToTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:text is requested, so index 0 is that attribute. With null attrs, getText
        // returns null and the title stays empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = ta.getText(0);
        // The title is copied out before recycle because a recycled TypedArray must not be read
        // again.
        ta.recycle();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        TextView back = new TextView(context);
        back.setText("‹");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        back.setGravity(Gravity.CENTER);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener takes the place of finishing the activity; it does not add to it.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height makes the whole left edge of the bar tappable.
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(back, backParams);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not on the space beside the back button, so a
        // long title can run under the back button.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mOnBackClickListener = listener;
    }
}
