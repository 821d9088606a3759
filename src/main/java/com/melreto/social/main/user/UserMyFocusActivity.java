/*
 * Shows what the user follows on three swipeable pages (talents, topics and activities), each a
 * fragment in a ViewPager. Radio buttons jump to their page on click, swiping moves the indicator,
 * and page selection makes the chosen button 18sp and theme_white and the other two 15sp and
 * theme_dark_white. The three fragments are created once in initView and returned by position from
 * the pager adapter. findView must run first, since initView uses the views it finds.
 */
package com.melreto.social.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.user.fragment.UserFoucsActionFragment;
import com.melreto.social.main.user.fragment.UserSubjectFragment;
import com.melreto.social.main.user.fragment.UserTalentFragment;
import com.melreto.social.utils.DensityUtils;

public class UserMyFocusActivity extends BaseFragmentActivity implements View.OnClickListener{
	SimpleViewPagerIndicator mIndicator;
	ViewPager mViewPager;
	RadioButton mDaren,mShow,mAction;
	
	UserMyFocusAdapter mPagerAdapter;
	UserTalentFragment mUserDaRenFrag;
	UserSubjectFragment mUserSubjectFrag;
	UserFoucsActionFragment mUserAction;
	
	/**
	 * The pager and indicator both use this count: talents, topics and activities.
	 */
	private final int ALL_PAGE_COUNT = 3;
	private final int TAG_DAREN = 0;
	private final int TAG_SUBJECT = 1;
	private final int TAG_ACTION = 2;
	
	/**
	 * Records the last selected page from onPageSelected.
	 */
	private int mCurrentPageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_my_focus);
		findView();
		initView();
	}
	private void findView(){
		mDaren = (RadioButton)findViewById(R.id.user_myfocous_changpai_daren);
		mShow = (RadioButton)findViewById(R.id.user_myfocous_show_subject);
		mAction = (RadioButton)findViewById(R.id.user_myfocous_action);
		mIndicator = (SimpleViewPagerIndicator)findViewById(R.id.user_mycollection_indicator);
		mViewPager = (ViewPager)findViewById(R.id.user_mycollection_vp);
		// A limit of 2 around the current page covers all three pages, so none is destroyed when
		// switching tabs.
		mViewPager.setOffscreenPageLimit(2);
	}
	private void initView(){
		setBack();
		mUserDaRenFrag = new UserTalentFragment();
		mUserSubjectFrag = new UserSubjectFragment();
		mUserAction = new UserFoucsActionFragment();
		mPagerAdapter = new UserMyFocusAdapter(getSupportFragmentManager());
		
		mIndicator.setCount(ALL_PAGE_COUNT);
		mIndicator.setTabWidth(DensityUtils.dp2px(this, 25));
		mIndicator.setIndicatorColor(Color.parseColor("#ffffff"));
		
		mDaren.setChecked(true);
		mDaren.setOnClickListener(this);
		mShow.setOnClickListener(this);
		mAction.setOnClickListener(this);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int position, float offset,
					int arg2) {
				// The indicator follows the swipe: position is the left page and offset the
				// fraction (0 to 1) toward the next one.
				mIndicator.scroll(position, offset);		
			}
			@Override
			public void onPageSelected(int position) {
				mCurrentPageIndex = position;
				// Each case restyles all three buttons, so the result depends only on the new
				// position and not on the previous tab.
				switch (position) {
				case TAG_DAREN:
					mDaren.setTextSize(18);
					mShow.setTextSize(15);
					mAction.setTextSize(15);
					mDaren.setTextColor(getResources().getColor(R.color.theme_white));
					mShow.setTextColor(getResources().getColor(R.color.theme_dark_white));
					mAction.setTextColor(getResources().getColor(R.color.theme_dark_white));
					break;
					
				case TAG_SUBJECT:
					mDaren.setTextSize(15);
					mShow.setTextSize(18);
					mAction.setTextSize(15);
					mShow.setTextColor(getResources().getColor(R.color.theme_white));
					mDaren.setTextColor(getResources().getColor(R.color.theme_dark_white));
					mAction.setTextColor(getResources().getColor(R.color.theme_dark_white));
					break;
				case TAG_ACTION:
					mDaren.setTextSize(15);
					mShow.setTextSize(15);
					mAction.setTextSize(18);
					mAction.setTextColor(getResources().getColor(R.color.theme_white));
					mDaren.setTextColor(getResources().getColor(R.color.theme_dark_white));
					mShow.setTextColor(getResources().getColor(R.color.theme_dark_white));
					break;
				default:
					break;
				}
			}
		});
	}
	class UserMyFocusAdapter extends FragmentPagerAdapter{
		public UserMyFocusAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return ALL_PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives talents and 2 gives activities; anything else (here only 1) gives
			// topics, matching TAG_DAREN, TAG_ACTION and TAG_SUBJECT.
			return position == 0 ? mUserDaRenFrag:
				position==2?mUserAction:mUserSubjectFrag;
		}
	}
	@Override
	public void onClick(View v) {
		// Each button's id maps to its TAG index, so setCurrentItem triggers onPageSelected and
		// the same restyling as a swipe.
		switch (v.getId()) {
		case R.id.user_myfocous_changpai_daren:
			mViewPager.setCurrentItem(TAG_DAREN);
			break;
		case R.id.user_myfocous_action:
			mViewPager.setCurrentItem(TAG_ACTION);
			break;
		case R.id.user_myfocous_show_subject:
			mViewPager.setCurrentItem(TAG_SUBJECT);
			break;
		default:
			break;
		}
	}
}
