package com.melreto.social.adapter;

import android.support.v4.app.FragmentManager;

import com.melreto.social.main.frag.ShowListFrag;

import java.util.List;

/**
 * The pages of the show list, one ShowListFrag per category tab.
 */
public class ShowListFragmentPagerAdapter extends CommFragmentPagerAdapter {

    public ShowListFragmentPagerAdapter(FragmentManager fm, List<ShowListFrag> fragments) {
        super(fm, fragments);
    }
}
