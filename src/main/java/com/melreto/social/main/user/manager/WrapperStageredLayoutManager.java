package com.melreto.social.main.user.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A StaggeredGridLayoutManager that logs and drops a layout pass whose item count no longer
 * matches the adapter (IndexOutOfBoundsException) instead of crashing.
 */
public class WrapperStageredLayoutManager extends StaggeredGridLayoutManager {

    public WrapperStageredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
