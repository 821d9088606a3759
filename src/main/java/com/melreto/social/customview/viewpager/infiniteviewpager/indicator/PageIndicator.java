package com.melreto.social.customview.viewpager.infiniteviewpager.indicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows the pages of a ViewPager and follows its page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Binds the indicator to the pager.
     */
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Moves the pager and the indicator to the page.
     */
    void setCurrentItem(int item);

    /**
     * Also told of the pager's page changes.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Redraws after the pager's adapter changed.
     */
    void notifyDataSetChanged();
}
