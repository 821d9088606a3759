// Stand-in for Ultra-Pull-To-Refresh with load-more (repackaged as com.pulltorefresh.cube), which
// no registry serves: a handler that also loads more.
package com.pulltorefresh.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    /** Whether pulling up may start loading more now (footer is null: the layout draws none). */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** The user pulled up far enough; call frame.refreshComplete() when done. */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
