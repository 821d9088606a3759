/*
 * Reads the on/off flag that SlideSwitch keeps in its protected field, which setState and taps
 * update.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SlideSwitch that also tells whether it is on.
 */
public class SlideSwitchEx extends SlideSwitch {

    public SlideSwitchEx(Context context) {
        super(context);
    }

    public SlideSwitchEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return mIsOpen;
    }
}
