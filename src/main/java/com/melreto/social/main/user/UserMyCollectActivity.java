/*
 * Shows the user's collections on two swipeable pages: media and tickets, each a fragment in a
 * ViewPager. Tapping a radio button jumps to its page; swiping moves the indicator, and selecting
 * a page enlarges and brightens that page's button while dimming the other. Both fragments are
 * created once in initView and handed to the pager by position. findView must run before initView,
 * which uses the views it finds.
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
import com.melreto.social.main.user.fragment.UserCollectMediaFragment;
import com.melreto.social.main.user.fragment.UserCollectTicketActionFragment;
import com.melreto.social.utils.DensityUtils;

public class UserMyCollectActivity extends BaseFragmentActivity implements View.OnClickListener{
	SimpleViewPagerIndicator mIndicator;
	ViewPager mViewPager;
	RadioButton mRbMedia,mRbTicket;

	UserMyCollectionAdapter mPagerAdapter;
	UserCollectMediaFragment mUserMediaCollectFrag;
	UserCollectTicketActionFragment mUserTicketCollectFrag;
	
	/**
	 * Used by both the indicator and the pager adapter, so the two always agree on two tabs.
	 */
	private final int ALL_PAGE_COUNT = 2;
	private final int TAG_MEDIA = 0;
	private final int TAG_TICKET = 1;
	
	/**
	 * Records the last selected page from onPageSelected.
	 */
	private int mCurrentPageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_my_collect);
		findView();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void findView(){
		mRbMedia = (RadioButton)findViewById(R.id.user_collection_media);
		mRbTicket = (RadioButton)findViewById(R.id.user_collection_ticket);
		mIndicator = (SimpleViewPagerIndicator)findViewById(R.id.user_mycollection_indicator);
		mViewPager = (ViewPager)findViewById(R.id.user_mycollection_vp);
	}
	private void initView(){
		setBack();
		mUserMediaCollectFrag = new UserCollectMediaFragment();
		mUserTicketCollectFrag = new UserCollectTicketActionFragment();
		mPagerAdapter = new UserMyCollectionAdapter(getSupportFragmentManager());
		
		mIndicator.setCount(ALL_PAGE_COUNT);
		mIndicator.setTabWidth(DensityUtils.dp2px(this, 25));
		mIndicator.setIndicatorColor(Color.parseColor("#ffffff"));
		
		mRbMedia.setChecked(true);
		mRbMedia.setOnClickListener(this);
		mRbTicket.setOnClickListener(this);
		
		// With a limit of 2 and only two pages, both fragments stay attached while switching.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int position, float offset,
					int arg2) {
				// The indicator follows the swipe: position is the left page and offset the
				// fraction (0 to 1) toward the next page.
				mIndicator.scroll(position, offset);		
			}
			@Override
			public void onPageSelected(int position) {
				mCurrentPageIndex = position;
				// The selected tab gets 18sp text in theme_white and the other 15sp in
				// theme_dark_white.
				switch (position) {
				case TAG_MEDIA:
					mRbMedia.setTextSize(18);
					mRbTicket.setTextSize(15);
					mRbMedia.setTextColor(getResources().getColor(R.color.theme_white));
					mRbTicket.setTextColor(getResources().getColor(R.color.theme_dark_white));
					break;
					
				case TAG_TICKET:
					mRbMedia.setTextSize(15);
					mRbTicket.setTextSize(18);
					mRbTicket.setTextColor(getResources().getColor(R.color.theme_white));
					mRbMedia.setTextColor(getResources().getColor(R.color.theme_dark_white));
					break;
				default:
					break;
				}
			}
		});
	}
	class UserMyCollectionAdapter extends FragmentPagerAdapter{
		public UserMyCollectionAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return ALL_PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is media; any other position returns the ticket fragment.
			return position == 0?mUserMediaCollectFrag:mUserTicketCollectFrag;
		}
	}
	@Override
	public void onClick(View v) {
		// Button ids map to the same TAG values used in onPageSelected, so clicking and swiping
		// style the tabs the same way.
		switch (v.getId()) {
		case R.id.user_collection_media:
			mViewPager.setCurrentItem(TAG_MEDIA);
			break;
		case R.id.user_collection_ticket:
			mViewPager.setCurrentItem(TAG_TICKET);
			break;
		default:
			break;
		}
	}
}
