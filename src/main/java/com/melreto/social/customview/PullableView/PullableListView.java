package com.melreto.social.customview.PullableView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: it may be pulled down at its top and up at its end, each
 * only while switched on with setPullDown / setPullUp (see PullSwitches).
 */
public class PullableListView extends ListView implements Pullable {

    private final PullSwitches mPullSwitches = new PullSwitches();

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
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
