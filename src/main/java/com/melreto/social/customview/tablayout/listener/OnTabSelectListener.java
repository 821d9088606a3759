package com.melreto.social.customview.tablayout.listener;

/**
 * Told when a tab is tapped.
 */
public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
