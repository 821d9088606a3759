package com.melreto.social.customview.pull.loadmore;

/**
 * Called when the list of a PtrFrameLayout has been scrolled to its end (or its load-more footer
 * tapped) while load-more is enabled. The frame stays in the loading state until
 * loadMoreComplete is called.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
