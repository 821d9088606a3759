/*
 * 分类列表界面 as a pager: page 0 lists the whole category and each later page lists one child category,
 * with tabs above. Each page's fragment is cached in mFragments, and moving to another page stops
 * video in the page just left. A popup menu stores the chosen sort order in the HomeNewNetManager
 * singleton. EventBus events from the pages switch the screen between portrait and landscape
 * layouts, and they change what back does.
 */
package com.melreto.social.main.home.homenew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.tablayout.listener.OnTabSelectListener;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.main.home.homenew.event.ClassListConfigChangedEvent;
import com.melreto.social.main.home.homenew.event.ClassListLandBackEvent;
import com.melreto.social.main.home.homenew.frag.ClassifyListFragment;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类列表界面
 *
 */
public class ClassifyListActivity extends BaseActivityEx {
    @InjectView(id = R.id.classify_list_tab_layout)
    private SlidingTabLayout tabLayout;
    @InjectView(id = R.id.classify_list_viewpager)
    private ScrollbleViewPager viewpager;
    @InjectView(id = R.id.title_right_home)
    private ImageView imgFilter;

    /**
     * Child category to open first; -1 when the intent does not carry one.
     */
    private int mCurrentCateId;
    private VideoCate mVideoCate;
    /**
     * Pager position to fragment, filled by the adapter so stopCurrentPlayVideo can reach the page
     * being left.
     */
    private HashMap<Integer, Fragment> mFragments = new HashMap<>();
    /**
     * Kept in step with ClassListConfigChangedEvent; starts as portrait.
     */
    private boolean isPort = true;
    /**
     * Pager position whose video is stopped on the next page change; -1 until initView records the
     * first page.
     */
    private int mLastPosition = -1;


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_classify_list);
        getIntentData();
        initView();
    }

    /**
     * Must run before initView, which reads mVideoCate at once and would fail if the intent had no
     * "videoCate" extra.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        this.mVideoCate = (VideoCate) intent.getSerializableExtra("videoCate");
        this.mCurrentCateId = intent.getIntExtra("mCurrentCateId", -1);
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so config events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        setBack();
        setHeadTitle(mVideoCate.getCategoryName());
        imgFilter.setImageResource(R.mipmap.gengduo_caidan);
        imgFilter.setVisibility(View.VISIBLE);
        viewpager.setPageMargin(1);
        viewpager.setPageMarginDrawable(R.drawable.bg_home_common_drak_line);
        viewpager.setAdapter(new HomeClassifyListFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewpager);
        // Children sit one page after their list index because page 0 is the "all" page. If the
        // child at index 2 matches, the pager opens at 3; if none matches, jumpPosition stays -1
        // and it opens at page 0.
        if(mCurrentCateId >= 0){
            int jumpPosition = -1;
            for (VideoCate.ChildBean childBean : mVideoCate.getChild()) {
                if (mCurrentCateId == childBean.getCategoryId()) {
                    jumpPosition = mVideoCate.getChild().indexOf(childBean);
                }
            }
            viewpager.setCurrentItem(jumpPosition + 1);
        }
        // With one child or none the tabs are hidden, and onConfigChangedEvent keeps them hidden.
        if (mVideoCate.getChild().size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopupWindow();
            }
        });

        // Recorded after the jump above, so the first page change stops video in the page actually
        // opened.
        mLastPosition = viewpager.getCurrentItem();
        //分类按钮 点击监听
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                DebugTool.debug(TAG, "mLastPosition=" + mLastPosition + "onTabSelect : " + position);
                stopCurrentPlayVideo(mLastPosition);
                mLastPosition = position;
            }

            @Override
            public void onTabReselect(int position) {
                DebugTool.debug(TAG, "onTabReselect : " + position);
            }
        });

        //切换页面时停止上一页的视频播放
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                DebugTool.debug(TAG, "onPageSelected， mLastPosition=" + mLastPosition + "onTabSelect : " + position);
                stopCurrentPlayVideo(mLastPosition);
                mLastPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * Position keys the mFragments cache; a page the adapter has not built yet gives null, and
     * then nothing is stopped.
     */
    private void stopCurrentPlayVideo(int position) {
        ClassifyListFragment mClassifyListFragment = (ClassifyListFragment) mFragments.get(position);
        if (mClassifyListFragment != null)
            mClassifyListFragment.resetVideoPlay();
    }

    /**
     * 显示筛选菜单的弹出框
     */
    public void showMenuPopupWindow() {
        final String[] strings = getResources().getStringArray(R.array.home_filter_menu);
        final HomeSelectionClassifyPopupMenuLayout teamPopupMenuLayout = new HomeSelectionClassifyPopupMenuLayout(this, strings);
        // Measuring with zero specs, which are UNSPECIFIED, lets the layout take its natural size
        // before the popup is built around it.
        teamPopupMenuLayout.measure(0, 0);
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(teamPopupMenuLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Highlights the sort order already stored, so reopening the menu shows the current
        // choice.
        int pos = getFilterPosition();
        teamPopupMenuLayout.setCurrentItem(pos);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        teamPopupMenuLayout.setDeviceTeamOnItemClickListener(new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {
            @Override
            public void onClick(int position) {
                DebugTool.debug("setDeviceTeamOnItemClickListener:" + position);
                setFilterData(position);
                popupWindow.dismiss();
            }
        });
        // Drops the popup 5dp below the filter icon, shifted left by 75dp from the icon's centre.
        popupWindow.showAsDropDown(imgFilter, (imgFilter.getWidth() / 2) - DensityUtils.dp2px(BaseApplication.m_appContext, 75), DensityUtils.dp2px(BaseApplication.m_appContext, 5));
    }

    /**
     * 存储设置的筛选标记
     */
    public void setFilterData(int position) {
        // Each position from 0 to 6 selects one FilterType; any other position leaves the stored
        // type unchanged. These positions must stay in step with getFilterPosition, which maps the
        // types back.
        switch (position) {
            case 0:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.UPLOAD_TIME);
                break;
            case 1:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.PLAY_COUNT);
                break;
            case 2:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.LIKE_COUNT);
                break;
            case 3:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.COLLECT_COUNT);
                break;
            case 4:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.AWARD_COUNT);
                break;
            case 5:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.DOWNLOAD_COUNT);
                break;
            case 6:
                HomeNewNetManager.getInstance().setFilterType(HomeNewNetManager.FilterType.SHARE_COUNT);
                break;
        }
    }

    /**
     * 获取筛选标记
     */
    public int getFilterPosition() {
        // Reverse of setFilterData: PLAY_COUNT gives 1 and SHARE_COUNT gives 6; a type not listed
        // leaves the default 0.
        int pos = 0;
        HomeNewNetManager.FilterType flag = HomeNewNetManager.getInstance().getFilterType();
        switch (flag) {
            case UPLOAD_TIME:
                pos = 0;
                break;
            case PLAY_COUNT:
                pos = 1;
                break;
            case LIKE_COUNT:
                pos = 2;
                break;
            case COLLECT_COUNT:
                pos = 3;
                break;
            case AWARD_COUNT:
                pos = 4;
                break;
            case DOWNLOAD_COUNT:
                pos = 5;
                break;
            case SHARE_COUNT:
                pos = 6;
                break;
        }
        return pos;
    }


    @Override
    public void onBackPressed() {
        // In landscape, back posts ClassListLandBackEvent and does not leave the screen; it closes
        // the activity only in portrait.
        if (!isPort) {
            EventBus.getDefault().post(new ClassListLandBackEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, since it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChangedEvent(ClassListConfigChangedEvent classListConfigChangedEvent) {
        isPort = classListConfigChangedEvent.isPort();
        // Landscape hides the title bar and tabs and turns off swiping between pages; portrait
        // restores them.
        findViewById(R.id.ll_common_title).setVisibility(isPort ? View.VISIBLE : View.GONE);
        // Same rule as initView: tabs come back only when there is more than one child.
        if (mVideoCate.getChild().size() > 1)
            tabLayout.setVisibility(isPort ? View.VISIBLE : View.GONE);
        viewpager.setScrollble(isPort);
    }


    /**
     * Inner class, so it reads mVideoCate and fills the activity's mFragments directly.
     */
    class HomeClassifyListFragmentAdapter extends FragmentPagerAdapter {

        public HomeClassifyListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The cache returns the same instance for a position on later calls, and
            // stopCurrentPlayVideo finds pages through it.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                // Page 0 wraps the parent category in a new ChildBean, so its fragment gets the
                // same kind of input as the child pages.
                if (position == 0) {
                    VideoCate.ChildBean childBean = new VideoCate.ChildBean();
                    childBean.setCategoryId(mVideoCate.getCategoryId());
                    childBean.setCategoryName(mVideoCate.getCategoryName());
                    // The flag is true here only when there is at most one child, while the child
                    // pages below get true only when there are several.
                    fragment = new ClassifyListFragment(mVideoCate.getChild().size() > 1 ? false : true, childBean);
                } else {
                    // Position 1 maps to child index 0, and so on.
                    fragment = new ClassifyListFragment(mVideoCate.getChild().size() > 1 ? true : false, mVideoCate.getChild().get(position - 1));
                }
                mFragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.all);
            } else {
                return mVideoCate.getChild().get(position - 1).getCategoryName();
            }
        }

        @Override
        public int getCount() {
            // One page per child plus the "all" page, so a category with 3 children has 4 pages.
            return mVideoCate.getChild().size() + 1;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
