package com.melreto.social.main.user.manager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid for the individual media list, which scrolls inside an outer scroll view.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation, Context context) {
        super(spanCount, orientation);
    }
}
