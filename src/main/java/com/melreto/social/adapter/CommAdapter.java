/*
 * Each row is built in getView: CommViewHolder.get reuses the holder kept in a recycled row, or
 * inflates mItemLayoutId when there is none, then convert fills it with the item at that position
 * and the holder's row view goes back to the list.
 */
package com.melreto.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list, one layout for every row; subclasses fill a row in convert.
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mDatas;

    protected final int mItemLayoutId;

    public CommAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommViewHolder holder = CommViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Fills the row of holder with item.
     */
    public abstract void convert(CommViewHolder holder, T item);
}
