// Stand-in for Ultra-Pull-To-Refresh with load-more (repackaged as com.pulltorefresh.cube), which
// no registry serves: the refresh callbacks of a PtrFrameLayout.
package com.pulltorefresh.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether pulling down may start a refresh now (header is null: the layout draws none). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The user pulled far enough; call frame.refreshComplete() when done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
