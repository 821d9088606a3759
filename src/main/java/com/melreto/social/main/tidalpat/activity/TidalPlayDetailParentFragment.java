package com.melreto.social.main.tidalpat.activity;

import android.view.View;

import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BaseListPresenter;
import com.pulltorefresh.cube.views.ptr.PtrFrameLayout;
import com.pulltorefresh.cube.views.ptr.PtrHandler2;
import com.pulltorefresh.cube.views.ptr.PullToRefreshFrameLayout;

/**
 * A paged list of tidal pat videos shown one page at a time. Its pull layout is a
 * PullToRefreshFrameLayout: pulling down reloads the first page, pulling up asks for the next one.
 */
public abstract class TidalPlayDetailParentFragment extends BaseListFragment {

    public abstract PullToRefreshFrameLayout getPullToRefreshView();

    /**
     * Ties the pull layout to the presenter; the first page is not asked for here, the videos are
     * handed to the screen.
     */
    @Override
    protected void initRefreshableView() {
        final BaseListPresenter presenter = (BaseListPresenter) getPresenter();
        PullToRefreshFrameLayout pullView = getPullToRefreshView();
        if (pullView == null || presenter == null) {
            return;
        }
        pullView.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadFirstPageData();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return !content.canScrollVertically(1);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                presenter.loadNextPageData();
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        PullToRefreshFrameLayout pullView = getPullToRefreshView();
        if (pullView != null) {
            pullView.refreshComplete();
        }
    }

    @Override
    public void onLoadMoreComplete(boolean isLastPage) {
        super.onLoadMoreComplete(isLastPage);
        PullToRefreshFrameLayout pullView = getPullToRefreshView();
        if (pullView != null) {
            pullView.refreshComplete();
        }
    }
}
