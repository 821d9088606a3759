/*
 * Hosts three merchant activity management pages, prize, shake and check, in a ViewPager linked to
 * a TabLayout. Each page receives the access info taken from the launching intent. The fragments
 * are created once in initViewPager and kept in an array that the adapter indexes by position. Tab
 * titles come from a string array resource and must line up with the same positions.
 */
package com.melreto.social.main.user;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.main.user.fragment.BusynessCheckFragment;
import com.melreto.social.main.user.fragment.BusynessPrizeFragment;
import com.melreto.social.main.user.fragment.BusynessShakeFragment;

/**
 * 商家活动管理界面
 */
public class BusynessManagerActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BusynessManagerAdapter adapter;
    /**
     * Fixed array of three pages whose length is the page count, so adding a page means growing
     * both this array and the title array.
     */
    private Fragment fragments[] = new Fragment[3];

    private BusinessAccessInfo accessInfo;
    private ImageView ivLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.layout_busyness_manager);
        // Must be read before initView, because initViewPager puts it into the fragments'
        // arguments.
        accessInfo = (BusinessAccessInfo) getIntent().getSerializableExtra("accessInfo");
        initView();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        initViewPager();
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViewPager() {
        fragments[0] = new BusynessPrizeFragment();
        fragments[1] = new BusynessShakeFragment();
        fragments[2] = new BusynessCheckFragment();
        // One Bundle instance is set as the arguments of all three fragments, so each reads the
        // same "accessInfo" key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("accessInfo",accessInfo);
        fragments[2].setArguments(bundle);
        fragments[1].setArguments(bundle);
        fragments[0].setArguments(bundle);
        adapter = new BusynessManagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives every tab a share of the width with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    class BusynessManagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public BusynessManagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are indexed by page position, so the array needs at least three entries for
            // positions 0 to 2.
            titles = getResources().getStringArray(R.array.user_busyness_manager_tabs);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViewPager rather than creating a new fragment
            // here.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
