package com.melreto.social.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a list nested in another list: the nested list is as tall as all its
 * rows and does not scroll itself.
 */
public class FullLinearLayout extends LinearLayoutManager {

    public FullLinearLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
