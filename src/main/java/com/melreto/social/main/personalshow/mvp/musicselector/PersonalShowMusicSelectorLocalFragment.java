/*
 * Lets the user pick a background track from two tabs, remix files and local audio, then has the
 * track trimmed before the screen closes. The ViewPager adapter builds one RecyclerView and list
 * adapter per tab and asks the presenter to load that tab's files, which come back through
 * loadRemixFiles and loadLocalFilesFinish. Switching tabs changes mCurrentMode and clears the
 * other tab's selection, so commitData reads only the tab on screen. commitData passes the chosen
 * path and durations to the presenter's cutAudio and shows a progress dialog. cutAudioFinish or
 * cutAudioError closes the dialog, and on success the result path is stored in
 * PersonalShowAPIManager and the activity finishes.
 */
package com.melreto.social.main.personalshow.mvp.musicselector;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorLocalFragmentImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.model.PersonalShowMusicSelectorLocalAdapter;
import com.melreto.social.main.personalshow.mvp.musicselector.presenter.PersonalShowMusicSelectorLocalFragmentPresenter;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DialogUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class PersonalShowMusicSelectorLocalFragment extends BaseFragmentEx implements
		PersonalShowMusicSelectorLocalFragmentImpl {

	/**
	 * Adapter for page 0 (remix files). Both adapter fields are replaced each time the pager
	 * instantiates their page, and they stay null until then.
	 */
	private PersonalShowMusicSelectorLocalAdapter mPersonalShowMusicSelectorLocalRemixAdapter;
	private PersonalShowMusicSelectorLocalAdapter mPersonalShowMusicSelectorLocalAdapter;

	private PersonalShowMusicSelectorLocalFragmentPresenter mPersonalShowMusicSelectorLocalFragmentPresenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_personal_show_music_selector_local,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ViewPager viewPager = (ViewPager)getView().findViewById(R.id.fragment_personal_show_music_selector_local_vp);
		viewPager.setAdapter(new LocalViewPagerAdapter());
		// Page 0 is the remix tab, so the mode starts in step with the pager's first page.
		mCurrentMode = MODE_REMIX;
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout)getView().findViewById(
				R.id.fragment_personal_show_music_selector_local_tab_layout);
		slidingTabLayout.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Switch mode and reset the state of the other page's adapter
				if (0 == i) {
					mCurrentMode = MODE_REMIX;
					mPersonalShowMusicSelectorLocalAdapter.clearAllStatus();
				}
				else {
					mCurrentMode = MODE_LOCAL;
					mPersonalShowMusicSelectorLocalRemixAdapter.clearAllStatus();
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	public void commitData() {
		// Reads the selection and durations from whichever tab's adapter matches mCurrentMode.
		// With no selection, remixManagerInfo stays null and the user gets a toast instead of a
		// cut.
		RemixManagerInfo remixManagerInfo = null;
		int currentDuration = 0, totalDuration = 0;
		switch (mCurrentMode) {
			case MODE_LOCAL:
				remixManagerInfo = mPersonalShowMusicSelectorLocalAdapter.getCurrentRemixManagerInfo();
				currentDuration = mPersonalShowMusicSelectorLocalAdapter.getCurrentDuration();
				totalDuration = mPersonalShowMusicSelectorLocalAdapter.getTotalDuration();
				break;
			case MODE_REMIX:
				remixManagerInfo = mPersonalShowMusicSelectorLocalRemixAdapter.getCurrentRemixManagerInfo();
				currentDuration = mPersonalShowMusicSelectorLocalRemixAdapter.getCurrentDuration();
				totalDuration = mPersonalShowMusicSelectorLocalRemixAdapter.getTotalDuration();
				break;
		}

		if (null == remixManagerInfo) {
			ToastTool.showShort(getActivity(), R.string.personal_show_music_selector_un);
		}
		else {
			DebugTool.warn("CurrentTime:in:" + currentDuration * 1000L + ",out:" + (totalDuration * 1000L));
			mCutDialog = DialogUtils.creatSmallDialog(getActivity(), getString(R.string.personal_show_music_selector_disposing));
			mCutDialog.show();
			// Durations are scaled by 1000 as long values, so the product cannot overflow int. For
			// example, currentDuration 15 and totalDuration 45 are passed as 15000 and 45000, the
			// values the log above labels in and out. The dialog stays up until a cutAudio
			// callback dismisses it.
			mPersonalShowMusicSelectorLocalFragmentPresenter.cutAudio(remixManagerInfo.getPath(), currentDuration * 1000L,
					totalDuration * 1000L, remixManagerInfo.getShowName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both lists drop their current status when the fragment stops, not just the visible one.
		mPersonalShowMusicSelectorLocalRemixAdapter.clearAllStatus();
		mPersonalShowMusicSelectorLocalAdapter.clearAllStatus();
	}

	@Override
	protected BasePresenter getPresenter() {
		// The presenter is created on the first call and reused after that. instantiateItem and
		// commitData read the field directly, so this must have run before the pager builds pages.
		if (null == mPersonalShowMusicSelectorLocalFragmentPresenter) {
			this.mPersonalShowMusicSelectorLocalFragmentPresenter = new PersonalShowMusicSelectorLocalFragmentPresenter();
		}
		return mPersonalShowMusicSelectorLocalFragmentPresenter;
	}

	@Override
	public void loadRemixFiles(ArrayList<RemixManagerInfo> infos) {
		mPersonalShowMusicSelectorLocalRemixAdapter.setData(infos);
	}

	@Override
	public void loadLocalFilesFinish(ArrayList<RemixManagerInfo> infos) {
		mPersonalShowMusicSelectorLocalAdapter.setData(infos);
	}

	@Override
	public void loadLocalFilesError(String msg) {

	}

	@Override
	public void cutAudioFinish(final String fileName) {
		// Dialog and activity work are posted to the UI thread, so they run there whichever thread
		// delivers this callback.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mCutDialog && mCutDialog.isShowing()) {
					mCutDialog.dismiss();
				}
				// The trimmed file name becomes the shared background music path before the
				// activity closes.
				PersonalShowAPIManager.getInstance().setVideoBGMPath(fileName);
				getActivity().finish();
			}
		});
	}

	@Override
	public void cutAudioError(String errorMsg) {
		DebugTool.warn("CutAudioError:" + errorMsg);
		// Guards against a dialog that was never created or is already gone.
		if (null != mCutDialog && mCutDialog.isShowing()) {
			mCutDialog.dismiss();
		}
		ToastTool.showShort(getActivity(), R.string.personal_show_music_selector_dispose_fail);
	}

	private Dialog mCutDialog;
	private final int MODE_REMIX = 1;
	private final int MODE_LOCAL = 2;
	private int mCurrentMode = MODE_REMIX;

	/**
	 * Serves exactly two fixed tabs. Each page is a bare RecyclerView, returned as the page key
	 * itself.
	 */
	class LocalViewPagerAdapter extends PagerAdapter {

		private final int PAGER_COUNT = 2;
		private final int PAGER_REMIX = 0;
		private final int PAGER_LOCAL = 1;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RecyclerView recyclerView = new RecyclerView(container.getContext());
			recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL,
					false));
			switch (position) {
				case PAGER_REMIX:
					// A fresh adapter replaces any earlier one and loading starts at once; the
					// results land in this adapter through loadRemixFiles.
					mPersonalShowMusicSelectorLocalRemixAdapter = new PersonalShowMusicSelectorLocalAdapter();
					recyclerView.setAdapter(mPersonalShowMusicSelectorLocalRemixAdapter);
					mPersonalShowMusicSelectorLocalFragmentPresenter.loadRemixFile();
					break;
				case PAGER_LOCAL:
					// Same pattern for the local tab; results arrive through loadLocalFilesFinish.
					mPersonalShowMusicSelectorLocalAdapter = new PersonalShowMusicSelectorLocalAdapter();
					recyclerView.setAdapter(mPersonalShowMusicSelectorLocalAdapter);
					mPersonalShowMusicSelectorLocalFragmentPresenter.loadLocalAudioFile(getActivity());
					break;
			}
			container.addView(recyclerView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
			return recyclerView;
		}

		@Override
		public int getCount() {
			return PAGER_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the same RecyclerView it
			// added to the container.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence charSequence;
			switch (position) {
				case PAGER_REMIX:
					charSequence = getResources().getString(R.string.personal_show_music_selector_remix);
					break;
				case PAGER_LOCAL:
					charSequence = getResources().getString(R.string.personal_show_music_selector_local);
					break;
				default:
					// Any position beyond the two tabs falls back to PagerAdapter's default title.
					charSequence = super.getPageTitle(position);
					break;
			}
			return charSequence;
		}
	}

}
