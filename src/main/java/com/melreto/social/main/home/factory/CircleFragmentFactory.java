/*
 * Builds the home screen's fragments by index and keeps each in a static map, so repeated calls
 * for the same index return the same instance until clearAllFragment empties the cache.
 */
package com.melreto.social.main.home.factory;

import com.melreto.social.base.BaseFragment;
import com.melreto.social.main.home.news.frag.NewsListFragment;
import com.melreto.social.main.home.plaza.HomePlazaIndexFragment;
import com.melreto.social.main.postbar.home.PostBarFragment;

import java.util.HashMap;

public class CircleFragmentFactory {

	public static final int HOME_INDEX_CONCERN = 0;
	public static final int HOME_INDEX_SELECTION = 1;
	public static final int HOME_INDEX_PLAZA = 2;
	public static final int ALL_FRAGMENT_COUNT = 3;
	
	/**
	 * Static, so the cache outlives any one screen and is shared by every caller in the process.
	 */
	private static HashMap<Integer, BaseFragment> mFragments = new HashMap<>();
	
	public static BaseFragment createFragment(int index) {
		BaseFragment fragment = mFragments.get(index);
		if (fragment == null) {
			switch (index) {
			case HOME_INDEX_CONCERN:
				fragment = new HomePlazaIndexFragment();
				break;
			case HOME_INDEX_SELECTION://资讯
				fragment = new NewsListFragment();		
				break;
			case HOME_INDEX_PLAZA:
				fragment = new PostBarFragment();
				break;			
			default:
				break;
			}
			// Stored right after building, so the next call for this index skips the switch.
			mFragments.put(index, fragment);
		}
		return fragment;
	}
	
	public static void clearAllFragment() {
		mFragments.clear();
	}
	
}
