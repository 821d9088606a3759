/*
 * Builds a vertical LinearLayout in code that centres one grey 14sp TextView showing the
 * common_no_data string. There is no setter, so the text cannot change.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * Placeholder shown in place of an empty list: a centred "no data" line.
 */
public class DefaultNoDataView extends LinearLayout {

    public DefaultNoDataView(Context context) {
        // Passing null attrs means the child is added only once, in the two-argument constructor.
        this(context, null);
    }

    public DefaultNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Gravity keeps the text centred when the layout is larger than the text.
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.common_no_data);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(text);
    }
}
