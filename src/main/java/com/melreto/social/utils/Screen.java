/*
 * Reads the activity's display metrics once, in the constructor, so width and height keep the
 * values of that moment even after a rotation; the status bar height is asked anew on each call.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of an activity's display and its status bar, in pixels.
 */
public class Screen {

    private final Activity mActivity;

    private final DisplayMetrics mMetrics = new DisplayMetrics();

    public Screen(Activity activity) {
        this.mActivity = activity;
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    public int getWidth() {
        return mMetrics.widthPixels;
    }

    public int getHeight() {
        return mMetrics.heightPixels;
    }

    public int getStatusBarHeight() {
        return ScreenUtils.getScreenStateTabHeight(mActivity);
    }
}
