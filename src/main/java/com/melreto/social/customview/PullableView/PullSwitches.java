package com.melreto.social.customview.PullableView;

import android.view.View;

/**
 * The setPullDown / setPullUp switches of a Pullable view: the view may be pulled down at its top
 * and up at its end, each only while switched on.
 */
public class PullSwitches {

    private boolean mPullDown;
    private boolean mPullUp;

    public boolean canPullDown(View view) {
        return mPullDown && !view.canScrollVertically(-1);
    }

    public boolean canPullUp(View view) {
        return mPullUp && !view.canScrollVertically(1);
    }

    public void setPullDown(boolean pullDown) {
        mPullDown = pullDown;
    }

    public void setPullUp(boolean pullUp) {
        mPullUp = pullUp;
    }
}
