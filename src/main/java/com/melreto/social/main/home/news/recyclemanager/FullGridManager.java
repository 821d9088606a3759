package com.melreto.social.main.home.news.recyclemanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a grid nested in a scrolling page: the grid is as tall as all its rows and
 * does not scroll itself.
 */
public class FullGridManager extends GridLayoutManager {

    public FullGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
