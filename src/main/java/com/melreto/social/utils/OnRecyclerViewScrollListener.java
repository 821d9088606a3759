package com.melreto.social.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Tells onBottom when a RecyclerView scrolled down to its end (it cannot scroll further down).
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    public abstract void onBottom();
}
