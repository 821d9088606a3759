/*
 * Supplies a three-page pager whose pages are built by CircleFragmentFactory from their position,
 * with tab titles read once from string resources when the adapter is created.
 */
package com.melreto.social.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.home.factory.CircleFragmentFactory;

/**
 * 圈子页的viewpager适配器
 */
public class CircleFragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position: entry 0, 1 or 2 is returned by getPageTitle.
     */
    private String[] titles = new String[3];

    public CircleFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
        titles[0] = BaseApplication.m_appContext.getResources().getString(R.string.home_theme);
        titles[1] = BaseApplication.m_appContext.getResources().getString(R.string.home_news);
        titles[2] = BaseApplication.m_appContext.getResources().getString(R.string.home_fragment_circle);
    }

    @Override
    public Fragment getItem(int position) {
        return CircleFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        // Must match the length of titles, or getPageTitle would index past the array.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
