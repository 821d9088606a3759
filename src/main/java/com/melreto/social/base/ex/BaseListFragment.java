package com.melreto.social.base.ex;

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
        BaseListPresenter.showRefreshComplete(this, (BaseListPresenter) mBasePresenter);
    }

    /**
     * Ends a load-more; load-more stays on only while further pages may exist.
     */
    @Override
    public void onLoadMoreComplete(boolean isLastPage) {
        BaseListPresenter.showLoadMoreComplete(this, isLastPage);
    }
}
