/*
 * Hosts the ranking lists as a swipeable pager with one HomeSelectionRankingListChildFragment per
 * ranking category from VideoClassifyManager, and a SlidingTabLayout showing category names. An
 * optional "mCurrentCateId" extra picks the starting tab. Three radio buttons store the chosen
 * filter (hot, week, month) in the HomeAPIManager singleton and restyle themselves from it, so the
 * filter state lives in the manager, not in this activity. With no categories it shows a toast and
 * finishes without building any views.
 */
package com.melreto.social.main.home.selection.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;

/**
 * 排行榜list
 */

public class HomeSelectionRankingListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Ranking categories; their order fixes each page position, tab title and cached fragment key.
     */
    private CustomGroup<VideoCate> mVideoCates;
    /**
     * Set to -1 when extras exist without the key; when there are no extras at all it stays at the
     * int default 0, so initView still searches for category id 0.
     */
    private int mCurrentCateId;
    private RadioButton mTitleHotBtn;
    private RadioButton mTitleWeekBtn;
    private RadioButton mTitleMonthBtn;

    /**
     * Caches fragments by page position so getItem returns the same instance for a position
     * instead of building a new one.
     */
    private HashMap<Integer,Fragment> mFragments =new HashMap<Integer, Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_selection_ranking_list);

        mVideoCates = VideoClassifyManager.getInstance().getRankingVideoCates(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle !=null){
            mCurrentCateId =bundle.getInt("mCurrentCateId",-1);
        }

        if (mVideoCates == null || mVideoCates.size() <= 0) {
            ToastTool.showShort(this, R.string.home_data_error);
            // Finishing here skips initView and initClick, so the radio button fields stay null on
            // this path.
            finish();
        } else {
            initView();
            initClick();
        }
    }

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.home_selection_ranking_list_viewpager);
        viewPager.setAdapter(new HomeSelectionRankingListFragmentAdapter(getSupportFragmentManager()));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.home_selection_ranking_list_tab_layout);
        slidingTabLayout.setViewPager(viewPager);
        // The loop keeps the index of the last matching category, and no match leaves position 0.
        // Example: with ids 5, 8 and 12 and mCurrentCateId 8, jumpPosition becomes 1.
        if (mCurrentCateId >=0){
            int jumpPosition =0;
            for(VideoCate videoCate :mVideoCates){
                if (mCurrentCateId ==videoCate.getCategoryId()){
                    jumpPosition =mVideoCates.indexOf(videoCate);
                }
            }
            viewPager.setCurrentItem(jumpPosition);
        }


        mTitleHotBtn = (RadioButton) findViewById(R.id.home_selection_ranking_list_title_hot_txt);
        mTitleWeekBtn = (RadioButton) findViewById(R.id.home_selection_ranking_list_title_week_txt);
        mTitleMonthBtn = (RadioButton) findViewById(R.id.home_selection_ranking_list_title_month_txt);
        // Initial styling comes from the filter already held by the HomeAPIManager singleton,
        // which may have been set on an earlier visit.
        refreshRadioButtonState();
    }

    private void initClick() {
        findViewById(R.id.home_selection_ranking_list_back).setOnClickListener(this);
        mTitleHotBtn.setOnClickListener(this);
        mTitleWeekBtn.setOnClickListener(this);
        mTitleMonthBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_selection_ranking_list_back:
                onBackPressed();
                break;
            case R.id.home_selection_ranking_list_title_hot_txt:
                // Each filter button only stores the filter in the manager and restyles the
                // buttons; nothing here reloads the pages.
                HomeAPIManager.getInstance().setRankingFilterType(HomeAPIManager.RankingFilterType.HOT);
                refreshRadioButtonState();
                break;
            case R.id.home_selection_ranking_list_title_week_txt:
                HomeAPIManager.getInstance().setRankingFilterType(HomeAPIManager.RankingFilterType.WEEK);
                refreshRadioButtonState();
                break;
            case R.id.home_selection_ranking_list_title_month_txt:
                HomeAPIManager.getInstance().setRankingFilterType(HomeAPIManager.RankingFilterType.MONTH);
                refreshRadioButtonState();
                break;
            default:
                break;
        }
    }

    /**
     * The selected filter's button gets pink text and the white background, and the other two get
     * dark white text and the plain background; any other value leaves the styling unchanged.
     */
    public void refreshRadioButtonState() {
        switch (HomeAPIManager.getInstance().getRankingFilterType()) {
            case HOT:
                mTitleHotBtn.setTextColor(getResources().getColor(R.color.theme_pink));
                mTitleWeekBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleMonthBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleHotBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt_white);
                mTitleWeekBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                mTitleMonthBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                break;
            case WEEK:
                mTitleWeekBtn.setTextColor(getResources().getColor(R.color.theme_pink));
                mTitleHotBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleMonthBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleWeekBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt_white);
                mTitleHotBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                mTitleMonthBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                break;
            case MONTH:
                mTitleMonthBtn.setTextColor(getResources().getColor(R.color.theme_pink));
                mTitleHotBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleWeekBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                mTitleMonthBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt_white);
                mTitleHotBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                mTitleWeekBtn.setBackgroundResource(R.drawable.bg_home_selection_ranking_title_txt);
                break;
            default:
                break;
        }
    }

    class HomeSelectionRankingListFragmentAdapter extends FragmentPagerAdapter {

        public HomeSelectionRankingListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is built once per position and then served from mFragments.
            Fragment fragment = mFragments.get(position);
            if (fragment==null){
                fragment = new HomeSelectionRankingListChildFragment(mVideoCates.get(position));
                mFragments.put(position,fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab title is the category name at the same position as its page.
            return mVideoCates.get(position).getCategoryName();
        }

        @Override
        public int getCount() {
            // One page per ranking category; onCreate has already ensured there is at least one.
            return mVideoCates.size();
        }
    }
}
