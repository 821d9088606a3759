// Stand-in for Ultra-Pull-To-Refresh with load-more (repackaged as com.pulltorefresh.cube), which
// no registry serves: the pull-to-refresh layout the
// screens keep (a PtrFrameLayout).
package com.pulltorefresh.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshFrameLayout extends PtrFrameLayout {

    public PullToRefreshFrameLayout(Context context) {
        super(context);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
