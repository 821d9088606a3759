/*
 * Maps four home tab indexes to their fragments and caches each one in a static map.
 * createFragment builds an instance only on the first request for an index, and clearAllFragment
 * drops every cached instance so that later calls build new ones.
 */
package com.melreto.social.main.home.factory;

import com.melreto.social.base.BaseFragment;
import com.melreto.social.main.home.concern.HomeConcernIndexFragment;
import com.melreto.social.main.home.news.frag.HomeSelectedSectionFrag;
import com.melreto.social.main.home.news.frag.NewsListFragment;
import com.melreto.social.main.home.plaza.HomePlazaIndexFragment;

import java.util.HashMap;

public class HomeIndexFragmentFactory {

	public static final int HOME_INDEX_CONCERN = 0;
	public static final int HOME_INDEX_SELECTION = 1;
	public static final int HOME_INDEX_PLAZA = 2;
	public static final int HOME_INDEX_NEWS = 3;
	/**
	 * One more than the highest index, so it can serve as a page count covering indexes 0 through
	 * 3.
	 */
	public static final int ALL_FRAGMENT_COUNT = 4;
	
	private static HashMap<Integer, BaseFragment> mFragments = new HashMap<>();
	
	public static BaseFragment createFragment(int index) {
		BaseFragment fragment = mFragments.get(index);
		if (fragment == null) {
			switch (index) {
			case HOME_INDEX_CONCERN://关注
				fragment = new HomeConcernIndexFragment();
				break;
			case HOME_INDEX_SELECTION://精选
				fragment = new HomeSelectedSectionFrag();
				break;
			case HOME_INDEX_PLAZA://广场
				fragment = new HomePlazaIndexFragment();
				break;
			case HOME_INDEX_NEWS://资讯
				fragment = new NewsListFragment();
				break;
			default:
				break;
			}
			// Because of this cache, two calls with index 3 return the same NewsListFragment.
			mFragments.put(index, fragment);
		}
		return fragment;
	}
	
	public static void clearAllFragment() {
		mFragments.clear();
	}
	
}
