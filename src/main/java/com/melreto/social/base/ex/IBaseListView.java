package com.melreto.social.base.ex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.customview.pull.PtrClassicFrameLayout;

/**
 * A screen showing a paged list that a BaseListPresenter fills. The list sits in a pull-to-refresh
 * frame, with either a RecyclerView or a ListView adapter over the presenter's data.
 */
public interface IBaseListView extends IBaseDataView {

    PtrClassicFrameLayout getRefreshableView();

    /** Shown when the list is empty after a refresh; may be null. */
    View getEmptyDataView();

    /** The ListView adapter, or null. */
    BaseAdapter getListViewAdapter();

    /** The RecyclerView adapter, or null. */
    RecyclerView.Adapter getRecycleViewAdapter();

    void onLoadDataFailed(int code, String msg);

    /** A refresh (first page) has finished. */
    void onRefreshComplete();

    /** A page has finished loading; isLastPage when no further page is to be asked for. */
    void onLoadMoreComplete(boolean isLastPage);
}
