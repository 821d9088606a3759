package com.melreto.social.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter with an optional header view at position 0. Subclasses create their item
 * holders in onCreate and bind them in onBind, which gets the position in the data (without the
 * header) and its item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private final List<T> mDatas;

    private View mHeaderView;

    public BaseRecyclerAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public BaseRecyclerAdapter(List<T> datas, View headerView) {
        this.mDatas = datas;
        this.mHeaderView = headerView;
    }

    public void setHeaderView(View headerView) {
        // A header that replaces another takes its row; only a first header adds one.
        boolean replaced = mHeaderView != null;
        mHeaderView = headerView;
        if (replaced) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        int realPosition = mHeaderView == null ? position : position - 1;
        onBind(viewHolder, realPosition, mDatas.get(realPosition));
    }

    @Override
    public int getItemCount() {
        int count = mDatas == null ? 0 : mDatas.size();
        return mHeaderView == null ? count : count + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);

    /**
     * The plain holder of the header and the base of the subclasses' item holders.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
