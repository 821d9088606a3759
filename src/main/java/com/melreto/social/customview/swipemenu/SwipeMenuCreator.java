package com.melreto.social.customview.swipemenu;

/**
 * Fills the menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
