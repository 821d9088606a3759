package com.melreto.social.customview.advrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The adapter (and its tag) a position was found in when unwrapping nested adapters.
 */
public class UnwrapPositionResult {

    public RecyclerView.Adapter adapter;
    public Object tag;
}
