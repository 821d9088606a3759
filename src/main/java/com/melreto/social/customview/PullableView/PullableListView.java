package com.melreto.social.customview.PullableView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: it may be pulled down at its top and up at its end, each
 * only while switched on with setPullDown / setPullUp.
 */
public class PullableListView extends ListView implements Pullable {

    private boolean mPullDown;
    private boolean mPullUp;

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
        return mPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return mPullUp && !canScrollVertically(1);
    }

    @Override
    public void setPullDown(boolean pullDown) {
        mPullDown = pullDown;
    }

    @Override
    public void setPullUp(boolean pullUp) {
        mPullUp = pullUp;
    }
}
