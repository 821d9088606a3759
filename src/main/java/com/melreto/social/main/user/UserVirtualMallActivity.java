/*
 * Hosts the virtual goods section as a tabbed pager. The fragments array is filled in
 * initViewPager before the adapter is attached, and the tab strip is then bound to the pager. The
 * adapter serves pages from that array and titles from a string array resource. The back icon
 * finishes the activity.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.user.fragment.UserVirtualVipFrag;

/**
 * 功能：此页面为我的——虚拟商品
 * 
 */
public class UserVirtualMallActivity extends BaseFragmentActivity {

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private VirtualMallAdapter adapter;
	/**
	 * Fixed at one page; getCount returns this length, so adding a tab means growing the array and
	 * filling the new slot in initViewPager.
	 */
	private Fragment[] fragments = new Fragment[1];
	private int from;
	private ImageView ivLeftBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_virtual_mall);
		from = getIntent().getIntExtra("from", 0);

		initView();
	}

	private void initView() {
		tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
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
		// Must be filled before the adapter is attached, because getItem returns this slot as it
		// is.
		fragments[0] = new UserVirtualVipFrag();
		adapter = new VirtualMallAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);
	}

	class VirtualMallAdapter extends FragmentPagerAdapter {

		/**
		 * Loaded when the adapter is built; getPageTitle indexes it by position, so the resource
		 * needs at least as many entries as the fragments array.
		 */
		private String[] titles = getResources()
				.getStringArray(R.array.user_virtual_tabs);

		public VirtualMallAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance; FragmentPagerAdapter calls this only when the
			// fragment manager has no fragment for that position yet.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;// 返回页数
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
