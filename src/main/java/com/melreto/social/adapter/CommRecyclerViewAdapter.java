package com.melreto.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, one layout for every item; subclasses fill an item in
 * convert.
 */
public abstract class CommRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    protected Context mContext;

    protected List<T> mDatas;

    protected int mItemLayoutId;

    protected LayoutInflater mInflater;

    public CommRecyclerViewAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(mItemLayoutId, parent, false);
        return new CommRecyclerViewHolder(mContext, itemView);
    }

    /**
     * Cells a subclass counts after the list (a "more" cell) get a null item.
     */
    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        convert(holder, position < mDatas.size() ? mDatas.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Fills the item of holder with item; holder.getAdapterPosition() gives its position.
     */
    public abstract void convert(CommRecyclerViewHolder holder, T item);
}
