package com.melreto.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A CommRecyclerViewAdapter whose items have several layouts: the MultiItemTypeSupport gives each
 * position its view type and each view type its layout.
 */
public abstract class MultiItemCommonAdapter<T> extends CommRecyclerViewAdapter<T> {

    /**
     * Chooses the view type of an item and the layout of a view type.
     */
    public interface MultiItemTypeSupport<T> {
        int getLayoutId(int itemType);

        int getItemViewType(int position, T t);
    }

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, datas, -1);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        View itemView = mInflater.inflate(layoutId, parent, false);
        return new CommRecyclerViewHolder(mContext, itemView);
    }
}
