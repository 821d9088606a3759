/*
 * Hands the ViewPager the fragment at each position of the given list, which is stored as passed,
 * so its order fixes the page order.
 */
package com.melreto.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager over a fixed list of fragments, kept in memory once created.
 */
public class CommFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;

    public CommFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
