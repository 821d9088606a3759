package com.melreto.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melreto.social.main.frag.ShowListFrag;

import java.util.List;

/**
 * The pages of the show list, one ShowListFrag per category tab.
 */
public class ShowListFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<ShowListFrag> mFragments;

    public ShowListFragmentPagerAdapter(FragmentManager fm, List<ShowListFrag> fragments) {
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
}
