/*
 * Supplies a four-page pager without titles, building each page's fragment through
 * HomeIndexFragmentFactory from its position.
 */
package com.melreto.social.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melreto.social.main.home.factory.HomeIndexFragmentFactory;

/**
 * 首页的viewpager适配器
 */
public class HomeFragmentViewPagerAdapter extends FragmentPagerAdapter {

    public HomeFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HomeIndexFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        // The factory therefore receives positions 0 through 3.
        return 4;
    }
}
