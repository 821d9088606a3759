package com.melreto.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager over a list of fragments that may be replaced: the caller changes the list and calls
 * notifyDataSetChanged, and every page is then rebuilt from the list.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    /**
     * Makes the pager drop its pages on notifyDataSetChanged, so a new list of fragments shows.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
