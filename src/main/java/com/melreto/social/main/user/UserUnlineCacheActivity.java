/*
 * Hosts a two-page swipeable screen backed by a music-cache fragment (page 0) and a video-cache
 * fragment (page 1). Two radio buttons and a sliding indicator stay in step with the pager: the
 * buttons jump to a page, and page scroll and selection callbacks restyle the buttons and move the
 * indicator. The current page index is shared state; fragments report back through
 * onNoContentEditColor and setDeleteMode to grey out the title delete button or leave delete mode.
 * findView must run before initView because initView wires listeners onto the views it looks up.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.customview.viewpager.ControlledScrollViewPager;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.user.fragment.UserMusicCacheSelectorFragment;
import com.melreto.social.main.user.fragment.UserVideoCacheSelectorFragment;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

public class UserUnlineCacheActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Shared by the indicator's tab count and the adapter's getCount, so both always agree on two
     * pages.
     */
    private final int ALL_PAGE_COUNT = 2;
    public static final int PLAY_RECORD_POSITION_TAG = 0;
    public static final int UNLINE_CACHE_POSITION_TAG = 1;

    RadioButton mFinishBtn;
    RadioButton mTaskBtn;

    SimpleViewPagerIndicator mIndicator;
    ControlledScrollViewPager mViewPager;

    UserUnLineCacheViewPagerAdapter mPagerAdapter;
    UserMusicCacheSelectorFragment mPlayRecordFragment;
    UserVideoCacheSelectorFragment mUnLineCacheFragment;
    /**
     * Written by onPageSelected and read by onNoContentEditColor to ignore reports from the page
     * that is not showing.
     */
    private int mCurrentPageIndex = 0;
    /**
     * While true, onClick ignores both tab buttons, so the page cannot be switched by tapping.
     */
    boolean isOpenDelectMode;
    View mTitleDeleteBtn;
    View mTitleDeleteCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_unline_cache);
        findView();
        initView();
    }

    private void findView() {
        mFinishBtn = (RadioButton) findViewById(R.id.user_unline_cache_finish_btn);
        mTaskBtn = (RadioButton) findViewById(R.id.user_unline_cache_task_btn);
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.user_unline_cache_indicator);
        mIndicator.setIndicatorHeight(DensityUtils.dp2px(this, 10f));
        mViewPager = (ControlledScrollViewPager) findViewById(R.id.user_unline_cache_vp);

        mTitleDeleteBtn = findViewById(R.id.title_right_home);
        mTitleDeleteCancelBtn = findViewById(R.id.title_right_text);
        findViewById(R.id.title_left_back).setOnClickListener(this);

    }

    /**
     * Only the fragment on the visible page can change the title button: with index 1 while page 0
     * shows, the call returns at once. When conentEdit is true the button is disabled and greyed;
     * when false it is enabled and white. The cast needs title_right_home to be a TextView.
     */
    public void onNoContentEditColor(int index, boolean conentEdit) {
        if (index != mCurrentPageIndex) {
            return;
        }
        TextView view = (TextView) findViewById(R.id.title_right_home);
        view.setEnabled(!conentEdit);
        if (conentEdit) {
            view.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            view.setTextColor(getResources().getColor(R.color.theme_white));
        }
    }

    private void initView() {
        // The fragments are built before the adapter is attached, since getItem hands back these
        // same instances.
        mPlayRecordFragment = new UserMusicCacheSelectorFragment();
        mUnLineCacheFragment = new UserVideoCacheSelectorFragment();
        mPagerAdapter = new UserUnLineCacheViewPagerAdapter(getSupportFragmentManager());

        mIndicator.setCount(ALL_PAGE_COUNT);
        mIndicator.setTabWidth(DensityUtils.dp2px(this, 35f));
        mIndicator.setIndicatorColor(getResources().getColor(R.color.tag_selected_text_color));

        // Page 0 is the pager's starting page, so its button starts checked.
        mFinishBtn.setChecked(true);

        mFinishBtn.setOnClickListener(this);
        mTaskBtn.setOnClickListener(this);
        mTitleDeleteBtn.setOnClickListener(this);

        mTitleDeleteCancelBtn.setOnClickListener(this);

        mTaskBtn.getPaint().setFakeBoldText(true);

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DebugTool.debug("onPageScrolled:" + positionOffset);
                // Feeding the fractional offset lets the indicator slide smoothly between tabs
                // during a drag rather than jumping on selection.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Both cases set size and bold on both buttons, so the style of whichever page was
                // selected before is fully replaced.
                mCurrentPageIndex = position;
                switch (position) {
                    case UNLINE_CACHE_POSITION_TAG:
                        mTaskBtn.setTextColor(getResources().getColor(R.color.tag_selected_text_color));
                        mFinishBtn.setTextColor(getResources().getColor(R.color.color_999999));
                        mTaskBtn.setTextSize(15f);
                        mTaskBtn.getPaint().setFakeBoldText(true);
                        mFinishBtn.setTextSize(15f);
                        mFinishBtn.getPaint().setFakeBoldText(false);
                        break;
                    case PLAY_RECORD_POSITION_TAG:
                        mFinishBtn.setTextColor(getResources().getColor(R.color.tag_selected_text_color));
                        mFinishBtn.setTextSize(15f);
                        mFinishBtn.getPaint().setFakeBoldText(true);
                        mTaskBtn.setTextColor(getResources().getColor(R.color.color_999999));
                        mTaskBtn.setTextSize(15f);
                        mTaskBtn.getPaint().setFakeBoldText(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page-change listener reacts only to later page changes, so the starting page's
        // highlight colour is applied directly here.
        mFinishBtn.setTextColor(getResources().getColor(R.color.tag_selected_text_color));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class UserUnLineCacheViewPagerAdapter extends FragmentPagerAdapter {

        public UserUnLineCacheViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 gives the music fragment; every other position, 1 included, gives
            // the video fragment.
            if (position == PLAY_RECORD_POSITION_TAG) {
                return mPlayRecordFragment;
            } else {
                return mUnLineCacheFragment;
            }
        }

        @Override
        public int getCount() {
            return ALL_PAGE_COUNT;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_unline_cache_finish_btn:
                // Returning rather than breaking leaves the pager on its current page while delete
                // mode is open.
                if (isOpenDelectMode) {
                    return;
                }
                mViewPager.setCurrentItem(PLAY_RECORD_POSITION_TAG);
                break;
            case R.id.user_unline_cache_task_btn:
                if (isOpenDelectMode) {
                    return;
                }
                mViewPager.setCurrentItem(UNLINE_CACHE_POSITION_TAG);
                break;
            case R.id.title_left_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Opening delete mode (true) shows the cancel text and hides the delete button, but leaves the
     * flag and the scroll settings as they were. Closing it (false) swaps the buttons back, clears
     * the flag so tab taps work again, and re-allows swiping in both directions.
     */
    public void setDeleteMode(boolean isOpenDelectMode) {

        mTitleDeleteCancelBtn.setVisibility(isOpenDelectMode ? View.VISIBLE : View.GONE);
        mTitleDeleteBtn.setVisibility(isOpenDelectMode ? View.GONE : View.VISIBLE);
        if (!isOpenDelectMode) {
            this.isOpenDelectMode = isOpenDelectMode;
            mViewPager.setCanLeftScroll(true);
            mViewPager.setCanRightScroll(true);

        }
    }

}
