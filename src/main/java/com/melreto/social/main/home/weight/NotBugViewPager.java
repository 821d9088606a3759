/*
 * Catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown while the standard
 * ViewPager handles touch, so those events don't crash the app. All other behaviour is inherited.
 */
package com.melreto.social.main.home.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不闪退viewpager
 */
public class NotBugViewPager extends ViewPager {
    public NotBugViewPager(Context context) {
        super(context);
    }

    public NotBugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Returning false reports the event as not consumed.
            return false;
        }
    }
}
