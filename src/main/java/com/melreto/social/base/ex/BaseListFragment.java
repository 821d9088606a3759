package com.melreto.social.base.ex;

import android.view.View;

import com.melreto.social.customview.pull.PtrClassicFrameLayout;

/**
 * Fragment showing a paged list whose presenter is a BaseListPresenter. initRefreshableView ties the
 * pull-to-refresh frame to the presenter.
 */
public abstract class BaseListFragment extends BaseFragmentEx implements IBaseListView {

    /**
     * Ties the frame to the presenter and starts a refresh, which loads the first page.
     */
    protected void initRefreshableView() {
        initRefreshableView(true);
    }

    /**
     * Pull-to-refresh reloads the first page, load-more asks for the next one; with loadFirstPage
     * a refresh starts now.
     */
    protected void initRefreshableView(boolean loadFirstPage) {
        ((BaseListPresenter) mBasePresenter).bindRefreshableView(loadFirstPage);
    }

    /**
     * Ends the refresh and shows the empty view while the list has nothing.
     */
    @Override
    public void onRefreshComplete() {
        PtrClassicFrameLayout frame = getRefreshableView();
        if (frame != null) {
            frame.refreshComplete();
        }
        View emptyView = getEmptyDataView();
        if (emptyView != null && mBasePresenter != null) {
            boolean empty = ((BaseListPresenter) mBasePresenter).getData().isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends a load-more; load-more stays on only while further pages may exist.
     */
    @Override
    public void onLoadMoreComplete(boolean isLastPage) {
        PtrClassicFrameLayout frame = getRefreshableView();
        if (frame != null) {
            frame.loadMoreComplete(!isLastPage);
            frame.setLoadMoreEnable(!isLastPage);
        }
    }
}
