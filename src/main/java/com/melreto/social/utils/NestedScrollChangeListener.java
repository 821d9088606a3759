package com.melreto.social.utils;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

/**
 * A NestedScrollView scroll listener with two hooks to override as needed: update for every real
 * move (a position that differs from the old one), and onScrollBottom when a move down reaches
 * the end of the content.
 */
public abstract class NestedScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollX == oldScrollX && scrollY == oldScrollY) {
            return;
        }
        update(view, scrollX, scrollY, oldScrollX, oldScrollY);
        View content = view.getChildAt(0);
        if (scrollY > oldScrollY && content != null && scrollY + view.getHeight() >= content.getMeasuredHeight()) {
            onScrollBottom();
        }
    }

    protected void update(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    protected void onScrollBottom() {
    }
}
