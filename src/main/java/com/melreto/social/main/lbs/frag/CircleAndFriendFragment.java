/*
 * Hosts a three-page pager of conversation, friends and circles fragments and keeps a dot on the
 * second tab in step with the pending friend request count. onViewCreated finds the views,
 * attaches click handlers and registers with EventBus. onResume calls initDatas, which builds the
 * pager and tabs the first time a logged-in user gets there and then sets hasInitTab. Later
 * resumes, and becoming visible again, redraw the dot. Selecting the second tab shows the QR
 * button, which opens the search screen, and friend mail search events open a list dialog.
 */
package com.melreto.social.main.lbs.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.customview.FriendMailListDialog;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.tablayout.listener.OnTabSelectListener;
import com.melreto.social.main.friends.SearchSuperActivity;
import com.melreto.social.main.friends.event.FriendMailSearchEvent;
import com.melreto.social.main.user.fragment.UserCirclesListFragment;
import com.melreto.social.main.user.fragment.UserConversationFragment;
import com.melreto.social.main.user.fragment.UserFriendsFragment;
import com.melreto.social.utils.DensityUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleAndFriendFragment extends BaseFragment implements View.OnClickListener{
    private ImageView ivLeftBack;
    private ImageView ivQrCode;
    // 设置为3个就行
    private static final int FRAGMENTS_SIZE = 3;
    /**
     * Filled by initDatas in tab order, indexes 0 to 2; the adapter returns these exact instances,
     * so it must not be set on the pager before they exist.
     */
    private Fragment fragments[] = new Fragment[FRAGMENTS_SIZE];
    private CircleFriendsAdapter mAdapter;
    /**
     * Set once the pager and tabs are built; it stops initDatas from building them again and keeps
     * onResume from redrawing the dot before the tabs exist.
     */
    private boolean hasInitTab;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_circle_friends,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();
        // Registered only after the views are found, so onFriendMailSearchEvent always runs with a
        // view in place; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initViews(){
        tabLayout = (SlidingTabLayout) getView().findViewById(R.id.tab_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);

        ivLeftBack = (ImageView) getView().findViewById(R.id.iv_left_back);
        ivQrCode = (ImageView) getView().findViewById(R.id.iv_qr_code);

        ivLeftBack.setVisibility(View.GONE);

    }

    private void initEvents(){
        ivLeftBack.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the dot on becoming visible, since the shared request count may have changed
        // while hidden; logged-out users are skipped.
        if (!hidden && BaseMainApp.getInstance().isLogin) {
            refreshDot();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // initDatas runs first so that a user who logged in since the last resume gets the tabs
        // built; the dot refresh after it still needs hasInitTab, so it is skipped while logged
        // out.
        initDatas();
        if (BaseMainApp.getInstance().isLogin && hasInitTab) {
            refreshDot();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread; builds a friend list dialog with this fragment's context and
     * fills it with the event's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendMailSearchEvent(FriendMailSearchEvent event) {
        FriendMailListDialog.build(this.getContext())
                .setData(event.getData());
    }

    private void initDatas(){
        // Logged-out users get no tabs; a later onResume after login builds them.
        if(!BaseMainApp.getInstance().isLogin){

            return;
        }
        if (hasInitTab){return;}
        fragments[0] = new UserConversationFragment();
        fragments[1] = new UserFriendsFragment();
        fragments[2] = new UserCirclesListFragment();
        mAdapter = new CircleFriendsAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both neighbours of the current page alive, so with three pages none
        // of the fragments is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 1 is the friends page, fragments[1]; other tabs use INVISIBLE rather
                // than GONE, so the header keeps its layout.
                if (position == 1) {
                    ivQrCode.setVisibility(View.VISIBLE);
                } else {
                    ivQrCode.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        refreshDot();
        hasInitTab = true;
    }


    private void refreshDot() {
        // A positive count shows a dot on tab 1, offset by 5 dp; zero or a negative count hides
        // that tab's badge.
        if (BaseMainApp.getInstance().friendRequestCount > 0) {
            tabLayout.showDot(1);
            tabLayout.setMsgMargin(1, DensityUtils.dp2px(BaseApplication.m_appContext, 5), 0);
        } else {
            tabLayout.hideMsg(1);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_qr_code:
                startActivity(new Intent(mContext, SearchSuperActivity.class));
                break;
        }
    }

    /**
     * 修改标题的下划线
     */
    public  void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection to reach the LinearLayout that
        // holds the tab views; this depends on that field name existing in the TabLayout class in
        // use.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The dip values are converted to pixels once and the same margins are applied to every
        // tab.
        int left = DensityUtils.dp2px(context, leftDip);
        int right = DensityUtils.dp2px(context, rightDip);

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes all tabs split the strip evenly, and clearing the
            // padding leaves the margins alone to set the gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Hands out the prebuilt fragments; FragmentPagerAdapter calls getItem only when the child
     * manager has no fragment for that position yet.
     */
    class CircleFriendsAdapter extends FragmentPagerAdapter{
        private String[] titles;

        public CircleFriendsAdapter(FragmentManager fm) {
            super(fm);
            // The titles are indexed by page position, so this string array needs at least
            // FRAGMENTS_SIZE entries.
            titles = getResources().getStringArray(R.array.user_circle_friend_tabs);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return FRAGMENTS_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


}
