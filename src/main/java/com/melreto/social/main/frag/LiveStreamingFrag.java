/*
 * Builds a tabbed page: a SlidingTabLayout bound to a ViewPager whose pages come from
 * fragmentList, with the music home page as the first tab, plus a search icon and a two-image
 * play-status indicator. The indicator follows the music player: initView sets it from the
 * player's current state, then registers a listener that re-runs the same update, and
 * onDestroyView removes that listener and clears the GIF flag so a recreated view loads the GIF
 * again. fragmentList must be filled before initViewPager runs, because the adapter reads it for
 * every page and for the page count.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.TagInfo;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.fragment.MusicHomeFragment;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播页面
 */
public class LiveStreamingFrag extends BaseFragment implements View.OnClickListener{

	
	private View view;
	/**
	 * Category tags for the tabs after the first; it starts empty and is replaced by the network
	 * result, and the adapter takes tab titles from it at index position - 1.
	 */
	private CustomGroup<TagInfo>	tags = new CustomGroup<TagInfo>();
	private List<Fragment>     fragmentList;
	private ImageView imgSearch, imgPlaying, imgPlaying2;
	
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private LiveAdapter adapter;
	private boolean hasInitGif;//是否初始化了动画
	private SongManager.MusicOnlyStateListener stateListener;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.frag_home_live, container, false);
		initView();
		return view;
	}
	
	private void initView(){
		imgSearch = (ImageView) view.findViewById(R.id.img_search);
		imgPlaying = (ImageView) view.findViewById(R.id.img_play_status);
		imgPlaying2 = (ImageView) view.findViewById(R.id.img_play_status_playing);
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		imgSearch.setOnClickListener(this);
		imgPlaying.setOnClickListener(this);
		imgPlaying2.setOnClickListener(this);
		stateListener = new SongManager.MusicOnlyStateListener() {
			@Override
			public void onlySateChange(MusicPlayConstant.PlayState state) {
				initOrUpdateStatus(state);
			}
		};
		// Sets the icons from the current state before registering, so the page is correct even if
		// no state change arrives after the view is built.
		initOrUpdateStatus(MusicPlayManager.build().getCurrentState());
		MusicPlayManager.build().addMusicOnlyStateListener(stateListener);
		initMusicFragment();
	}

	/**
	 * 初始化或更新播放状态
	 */
	private void initOrUpdateStatus(MusicPlayConstant.PlayState playState) {
		// PLAYING shows the animated image and hides the static one; every other state does the
		// reverse, so exactly one of the two images is visible.
		if (playState == MusicPlayConstant.PlayState.PLAYING) {
			imgPlaying.setVisibility(View.INVISIBLE);
			imgPlaying2.setVisibility(View.VISIBLE);
			// The GIF is loaded into imgPlaying2 only on the first PLAYING state of each view. Later PLAYING
			// states only toggle visibility.
			if (!hasInitGif) {
				hasInitGif= true;
				Glide.with(mContext).load(R.drawable.music_play_status)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(imgPlaying2);
			}

		} else {
			imgPlaying.setVisibility(View.VISIBLE);
			imgPlaying2.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * With only the music page in the list, getCount returns 1 and only tab 0 exists.
	 */
	private void initMusicFragment(){
		fragmentList = new ArrayList<>();
		MusicHomeFragment musicHomeFragment = new MusicHomeFragment();
		fragmentList.add(musicHomeFragment);
		initViewPager();
	}
	
	private void httpPost(){
		String relative="app2/live/live_category";
		Map<String, Object> params = new HashMap<>();
		// The reply is handled by LiveTask, with TagInfo as the item class.
		OkHttpManager.getAsyn(relative, params, new LiveTask(mContext, 1, TagInfo.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search:
			UploadUtil.startUpload(getContext(), 0);
			break;
		case R.id.img_play_status:
			startActivity(new Intent(mContext, UserMusicPlayActivity.class));
			break;
		// Both play-status images open the same player screen, whichever of the two is visible.
		case R.id.img_play_status_playing:
			startActivity(new Intent(mContext, UserMusicPlayActivity.class));
			break;
		default:
			break;
		}
	}
	
	private class LiveTask extends ResultCallBack<TagInfo>{

		public LiveTask(Context context, int returnType,
				Class dataClass) {
			super(context, returnType, dataClass);
		}
		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<TagInfo>> result) {
			super.resultListCallBack(result);
			// Stored in the field as well, because initViewPager builds the adapter from the
			// field, not from the argument.
			tags = result.getData();
			initFragment(tags);
		}
	}
	
	private static final String BATTLE_ID="2";
	private void initFragment(CustomGroup<TagInfo> mTags){
		// The list is rebuilt from scratch with the music page first, so the tag pages must keep
		// the tags' order for getPageTitle to map position p to tags.get(p - 1).
		fragmentList = new ArrayList<>();
		MusicHomeFragment musicHomeFragment = new MusicHomeFragment();
		fragmentList.add(musicHomeFragment);
		for(TagInfo tagInfo:mTags){
			Fragment tempFrag = null;
			Bundle bundle = new Bundle();
			bundle.putSerializable("tagInfo", tagInfo);
			tempFrag.setArguments(bundle);
			fragmentList.add(tempFrag);
		}
		initViewPager();
	}
	
	public void initViewPager(){
		// A new adapter is created on each call from the current tags field, and the tab layout is
		// bound after setAdapter so its tabs match the new page count and titles.
		adapter = new LiveAdapter(getChildFragmentManager(), tags);
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initView, which runs on every onCreateView, so each view
		// registers exactly one listener.
		MusicPlayManager.build().removeOnlyStateListener(stateListener);
		hasInitGif = false;
	}

	/**
	 * 跳到音乐fragment
	 */
	public void toMusicFrag() {
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}

	class LiveAdapter extends FragmentPagerAdapter {
		private CustomGroup<TagInfo> tags;

		public LiveAdapter(FragmentManager fm, CustomGroup<TagInfo> tags) {
			super(fm);
			this.tags = tags;
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 always shows the music title; any later position p reads tags at p - 1,
			// e.g. tab 2 shows the name of tags.get(1).
			return position == 0 ? getString(R.string.music_title):tags.get(position - 1).getName();
		}
	}

}
