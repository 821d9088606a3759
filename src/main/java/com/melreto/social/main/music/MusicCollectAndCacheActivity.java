/*
 * Hosts two swipeable pages, collected songs at position 0 and cached songs at position 1, with
 * two radio buttons as tabs and an indicator bar. Both fragments are created once in initView, and
 * the pager adapter hands back those same instances. Tapping a tab only moves the pager, page
 * scrolls move the indicator, and page selection restyles both tabs, so all tab styling comes from
 * the pager callbacks. Back opens the main screen when the play list is empty and otherwise
 * behaves normally.
 */
package com.melreto.social.main.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.customview.viewpager.ControlledScrollViewPager;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.music.fragment.MusicCacheFragment;
import com.melreto.social.main.music.fragment.MusicCollectFragment;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

/**
 * Desc: 音乐收藏和缓存.
 */
public class MusicCollectAndCacheActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The page count is shared by the indicator and the adapter; the two position tags must stay
     * between 0 and ALL_PAGE_COUNT-1.
     */
    private final int ALL_PAGE_COUNT = 2;
    private final int MUSIC_COLLECT_POSITION_TAG = 0;
    private final int MUSIC_CACHE_POSITION_TAG = 1;

    private SimpleViewPagerIndicator mIndicator;
    private RadioButton mCollectBtn;
    private RadioButton mCacheBtn;
    private ControlledScrollViewPager mViewPager;

    /**
     * Single instances that the adapter returns on every getItem call.
     */
    private MusicCollectFragment mMusicCollectFragment;
    private MusicCacheFragment mMusicCacheFragment;

    private MusicCollectAndCacheViewPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_collect_and_cache);

        findView();
        initView();
    }

    private void findView() {
        mCollectBtn = (RadioButton) findViewById(R.id.music_collect_cache_collect_btn);
        mCacheBtn = (RadioButton) findViewById(R.id.music_collect_cache_cache_btn);


        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.music_collect_cache_indicator);

        mViewPager = (ControlledScrollViewPager) findViewById(R.id.music_collect_cache_vp);
    }

    private void initView() {
        findViewById(R.id.music_collect_cache_back).setOnClickListener(this);

        // 初始化 fragment
        mMusicCollectFragment = new MusicCollectFragment();
        mMusicCacheFragment = new MusicCacheFragment();


        // Built on the support fragment manager, matching the support Fragment pages.
        mPagerAdapter = new MusicCollectAndCacheViewPagerAdapter(getSupportFragmentManager());

        mIndicator.setCount(ALL_PAGE_COUNT);
        // The tab width is given as 10 dp and converted to pixels for the screen's density.
        mIndicator.setTabWidth(DensityUtils.dp2px(this, 10));
        mIndicator.setIndicatorColor(getResources().getColor(R.color.white));

        // Page 0 is shown first, so the collect tab starts checked.
        mCollectBtn.setChecked(true);

        mCollectBtn.setOnClickListener(this);
        mCacheBtn.setOnClickListener(this);

        mCacheBtn.getPaint().setFakeBoldText(true);

        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                DebugTool.debug("onPageScrolled:" + positionOffset );
                // Passes the page index and the swipe fraction. For example, a swipe halfway from
                // page 0 gives position 0 and offset 0.5.
                mIndicator.scroll(position, positionOffset);

            }

            @Override
            public void onPageSelected(int position) {

                // The selected tab turns white, 18 sp and bold, and the other turns
                // theme_dark_white, 15 sp and not bold. Positions other than 0 and 1 change
                // nothing.
                switch (position) {
                    case MUSIC_COLLECT_POSITION_TAG:

                        mCollectBtn.setTextColor(getResources().getColor(R.color.white));
                        mCollectBtn.setTextSize(18);
                        mCollectBtn.getPaint().setFakeBoldText(true);

                        mCacheBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mCacheBtn.setTextSize(15);
                        mCacheBtn.getPaint().setFakeBoldText(false);

                        break;

                    case MUSIC_CACHE_POSITION_TAG:

                        mCacheBtn.setTextColor(getResources().getColor(R.color.white));
                        mCacheBtn.setTextSize(18);
                        mCacheBtn.getPaint().setFakeBoldText(true);

                        mCollectBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mCollectBtn.setTextSize(15);
                        mCollectBtn.getPaint().setFakeBoldText(false);

                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.music_collect_cache_back://返回事件
                onBackPressed();
                break;

            case R.id.music_collect_cache_collect_btn:
                // Only switches the page; the tab styles follow when onPageSelected fires.
                mViewPager.setCurrentItem(MUSIC_COLLECT_POSITION_TAG);
                break;

            case R.id.music_collect_cache_cache_btn:
                mViewPager.setCurrentItem(MUSIC_CACHE_POSITION_TAG);
                break;

        }
    }

    @Override
    public void onBackPressed() {
    	//判断最后一次播放音乐是否为空
    	if(MusicPlayManager.build().getPlaySongs().size()<=0)
    	{//直接跳转到主页
    		// An empty play list opens MainActivity instead of going back. This branch does not
    		// call super, so the activity is not finished here.
    		startActivity(new Intent(this, MainActivity.class));
    	}
    	else
    	{
            // When the play list has songs, the usual back handling applies.
            super.onBackPressed();
    	}
    }

    /**
     * An inner class, so it can read the activity's page constants and fragment fields.
     */
    class MusicCollectAndCacheViewPagerAdapter extends FragmentPagerAdapter {
        public MusicCollectAndCacheViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ALL_PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 returns the cache fragment.
            return position == MUSIC_COLLECT_POSITION_TAG ? mMusicCollectFragment
                    : mMusicCacheFragment;

        }
    }
}
