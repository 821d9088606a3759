package com.melreto.social.adapter;

import android.content.Context;

import java.util.List;

/**
 * A multi-layout RecyclerView adapter chosen by a top-level RecyclerMultiItemTypeSupport.
 */
public abstract class RecyclerMultiItemCommonAdapter<T> extends MultiItemCommonAdapter<T> {

    public RecyclerMultiItemCommonAdapter(Context context, List<T> datas, RecyclerMultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, datas, multiItemTypeSupport);
    }
}
