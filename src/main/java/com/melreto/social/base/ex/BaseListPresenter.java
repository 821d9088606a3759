package com.melreto.social.base.ex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a paged list. It keeps the list the adapters show (getData), asks subclasses for
 * a page through loadPageData(start, limit, loadStatus, extra parameters) and takes the result
 * back through refreshData or loadDataError. start is the number of items already loaded;
 * loadStatus 1 is the first page (a refresh, which replaces the list), 2 a further page.
 */
public abstract class BaseListPresenter<V extends IBaseListView, T> extends BasePresenter<V> {

    private static final int LOAD_STATUS_REFRESH = 1;
    private static final int LOAD_STATUS_MORE = 2;
    private static final int DEFAULT_LIMIT = 20;

    private final List<T> mData = new ArrayList<>();
    private int mStart;
    private int mLimit = DEFAULT_LIMIT;
    private Object[] mExtraParameters = new Object[0];

    /**
     * Requests one page; the result must come back through refreshData(list, loadStatus) or
     * loadDataError(code, msg, loadStatus).
     */
    public abstract void loadPageData(int start, int limit, int loadStatus, Object... params);

    public void loadFirstPageData() {
        loadPageData(0, mLimit, LOAD_STATUS_REFRESH, mExtraParameters);
    }

    /**
     * Asks for the page after the items loaded so far.
     */
    public void loadNextPageData() {
        loadPageData(mStart, mLimit, LOAD_STATUS_MORE, mExtraParameters);
    }

    /**
     * Ties the view's refresh frame to this presenter (for BaseListActivity and BaseListFragment):
     * pull-to-refresh reloads the first page, load-more asks for the next one. With loadFirstPage
     * the frame starts a refresh now, which loads the first page.
     */
    void bindRefreshableView(boolean loadFirstPage) {
        PtrClassicFrameLayout frame = mDataView.getRefreshableView();
        if (frame != null) {
            frame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadFirstPageData();
                }
            });
            frame.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    loadNextPageData();
                }
            });
        }
        if (loadFirstPage) {
            if (frame != null) {
                frame.autoRefresh();
            } else {
                loadFirstPageData();
            }
        }
    }

    /**
     * For BaseListActivity and BaseListFragment: ends the view's refresh and shows its empty view
     * while the presenter's list has nothing (presenter may be null).
     */
    static void showRefreshComplete(IBaseListView view, BaseListPresenter presenter) {
        PtrClassicFrameLayout frame = view.getRefreshableView();
        if (frame != null) {
            frame.refreshComplete();
        }
        View emptyView = view.getEmptyDataView();
        if (emptyView != null && presenter != null) {
            boolean empty = presenter.getData().isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For BaseListActivity and BaseListFragment: ends a load-more; load-more stays on only while
     * further pages may exist.
     */
    static void showLoadMoreComplete(IBaseListView view, boolean isLastPage) {
        PtrClassicFrameLayout frame = view.getRefreshableView();
        if (frame != null) {
            frame.loadMoreComplete(!isLastPage);
            frame.setLoadMoreEnable(!isLastPage);
        }
    }

    /**
     * The list the adapters are built over; it stays the same object, refreshes refill it.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list with items already at hand (e.g. a cached page); paging goes on after them.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mStart = mData.size();
    }

    /**
     * Parameters handed to every later loadPageData call.
     */
    public void setExtraParameter(Object... params) {
        mExtraParameters = params == null ? new Object[0] : params;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getStart() {
        return mStart;
    }

    /**
     * Takes a loaded page: the first page replaces the list, a further page is appended. A page
     * shorter than the limit is the last one.
     */
    protected void refreshData(List<T> list, int loadStatus) {
        if (loadStatus == LOAD_STATUS_REFRESH) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        mStart = mData.size();
        if (isViewDestroyed()) {
            return;
        }
        notifyDataSetChanges();
        if (loadStatus == LOAD_STATUS_REFRESH) {
            mDataView.onRefreshComplete();
        }
        mDataView.onLoadMoreComplete(list == null || list.size() < mLimit);
    }

    /**
     * A page failed; the list stays as it was and the view is told the error.
     */
    protected void loadDataError(int code, String msg, int loadStatus) {
        if (isViewDestroyed()) {
            return;
        }
        if (loadStatus == LOAD_STATUS_REFRESH) {
            mDataView.onRefreshComplete();
        } else {
            mDataView.onLoadMoreComplete(false);
        }
        mDataView.onLoadDataFailed(code, msg);
    }

    /**
     * Redraws the view's adapters after the list changed.
     */
    protected void notifyDataSetChanges() {
        RecyclerView.Adapter recyclerAdapter = mDataView.getRecycleViewAdapter();
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        BaseAdapter listAdapter = mDataView.getListViewAdapter();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }
}
