package com.melreto.social.utils;

import android.support.v4.widget.NestedScrollView;

/**
 * A NestedScrollView scroll listener that passes on only real moves (a position that differs
 * from the old one) to update.
 */
public abstract class NestedScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollX != oldScrollX || scrollY != oldScrollY) {
            update(view, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    protected abstract void update(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
