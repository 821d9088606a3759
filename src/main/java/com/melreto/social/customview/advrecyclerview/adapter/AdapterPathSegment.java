package com.melreto.social.customview.advrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * One step of an AdapterPath: an adapter and the tag it was reached with.
 */
public class AdapterPathSegment {

    public final RecyclerView.Adapter adapter;
    public final Object tag;

    public AdapterPathSegment(RecyclerView.Adapter adapter, Object tag) {
        this.adapter = adapter;
        this.tag = tag;
    }
}
