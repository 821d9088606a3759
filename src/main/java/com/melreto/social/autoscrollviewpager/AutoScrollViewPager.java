package com.melreto.social.autoscrollviewpager;

import android.content.Context;

import com.melreto.social.customview.viewpager.infiniteviewpager.InfiniteViewPager;

/**
 * The banner pager that moves on by itself (startAutoScroll); the same pager as
 * InfiniteViewPager, under the name the carousel uses.
 */
public class AutoScrollViewPager extends InfiniteViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }
}
