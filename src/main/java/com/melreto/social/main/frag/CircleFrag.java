/*
 * Hosts the circle tab's pages in a ViewPager tied to a TabLayout and lets events from elsewhere
 * switch pages. The pager and the event bus subscription are set up in onActivityCreated and the
 * subscription is dropped in onDestroyView, so events arrive only while the view exists.
 */
package com.melreto.social.main.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.main.home.CircleFragmentViewPagerAdapter;
import com.melreto.social.main.home.factory.CircleFragmentFactory;
import com.melreto.social.main.home.homenew.event.JumpNewsListDelayEvent;
import com.melreto.social.main.home.homenew.event.JumpThemeListDelayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子 (square) tab: themes, news and post bars, one page each.
 */
public class CircleFrag extends BaseFragment {

    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_circle, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        CircleFragmentViewPagerAdapter adapter = new CircleFragmentViewPagerAdapter(getChildFragmentManager());
        // getView returns the layout inflated in onCreateView, so both the pager and the tab
        // layout are found in it.
        mViewPager = (ViewPager) view.findViewById(R.id.circle_view_pager);
        // Keeps every page alive, so switching pages does not rebuild them
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.circle_tab_layout)).setupWithViewPager(mViewPager);
        // Registered only after mViewPager is assigned, so neither event handler can find it null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call; without it the bus would keep delivering to a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    // The main screen asks for the theme list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpThemeListEvent(JumpThemeListDelayEvent event) {
        mViewPager.setCurrentItem(CircleFragmentFactory.HOME_INDEX_CONCERN);
    }

    // The main screen asks for the news list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpNewsListEvent(JumpNewsListDelayEvent event) {
        mViewPager.setCurrentItem(CircleFragmentFactory.HOME_INDEX_SELECTION);
    }
}
