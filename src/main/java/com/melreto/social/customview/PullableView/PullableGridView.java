package com.melreto.social.customview.PullableView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for PullToRefreshLayout: it may be pulled down at its top and up at its end, each
 * only while switched on with setPullDown / setPullUp (see PullSwitches).
 */
public class PullableGridView extends GridView implements Pullable {

    private final PullSwitches mPullSwitches = new PullSwitches();

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return mPullSwitches.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return mPullSwitches.canPullUp(this);
    }

    @Override
    public void setPullDown(boolean pullDown) {
        mPullSwitches.setPullDown(pullDown);
    }

    @Override
    public void setPullUp(boolean pullUp) {
        mPullSwitches.setPullUp(pullUp);
    }
}
