/*
 * Shows a list of recommended online tracks that the user can download and pick as background
 * music. onViewCreated wires up the adapter, requests the list from the presenter and resets its
 * listener. The presenter reports back through getCloudMusicFinish or getCloudMusicError, and
 * through download callbacks keyed by taskId that update the matching adapter row. commitData
 * takes the selected item's local path as the background music and closes the activity. onDestroy
 * clears the presenter's listener before the base teardown.
 */
package com.melreto.social.main.personalshow.mvp.musicselector;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;
import com.melreto.social.main.personalshow.mvp.musicselector.impl.PersonalShowMusicSelectorRecommendFragmentImpl;
import com.melreto.social.main.personalshow.mvp.musicselector.model.PersonalShowMusicSelectorRecommendAdapter;
import com.melreto.social.main.personalshow.mvp.musicselector.presenter.PersonalShowMusicSelectorRecommendFragmentPresenter;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class PersonalShowMusicSelectorRecommendFragment extends BaseFragmentEx
		implements PersonalShowMusicSelectorRecommendFragmentImpl {

	private PersonalShowMusicSelectorRecommendFragmentPresenter mPersonalShowMusicSelectorRecommendFragmentPresenter;
	private RecyclerView mRecyclerView;
	private PersonalShowMusicSelectorRecommendAdapter mPersonalShowMusicSelectorRecommendAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_personal_show_music_selector_recommend,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRecyclerView = (RecyclerView)getView().findViewById(R.id.personal_show_music_selector_recommend_rv);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
				false));
		mPersonalShowMusicSelectorRecommendAdapter = new PersonalShowMusicSelectorRecommendAdapter();
		mRecyclerView.setAdapter(mPersonalShowMusicSelectorRecommendAdapter);

		mPersonalShowMusicSelectorRecommendAdapter
				.setRecommendDownloadItemClickListener(new PersonalShowMusicSelectorRecommendAdapter
						.RecommendDownloadItemClickListener() {
					@Override
					public void onItemDownloadClick(View view,
											MusicCloudInfo info) {
						// Queues a download for the tapped item, then redraws all rows so the item
						// shows its new state. Progress and the end of the download then arrive
						// through onDownloadProgress, onDownloadFinish and onDownloadError.
						mPersonalShowMusicSelectorRecommendFragmentPresenter.addDwonloadTask(info);
						mPersonalShowMusicSelectorRecommendAdapter.notifyDataSetChanged();
					}
				});

		// The fetch starts only after the adapter exists, because getCloudMusicFinish writes
		// straight into it.
		mPersonalShowMusicSelectorRecommendFragmentPresenter.getCouldMusicList();

		mPersonalShowMusicSelectorRecommendFragmentPresenter.resetListener();
	}

	public void commitData() {
		// Does nothing if called before onViewCreated has built the adapter.
		if (null != mPersonalShowMusicSelectorRecommendAdapter) {
			MusicCloudInfo musicCloudInfo = mPersonalShowMusicSelectorRecommendAdapter.getCurrentMusicCloudInfo();
			if (null == musicCloudInfo) {
				ToastTool.showShort(getActivity(), R.string.personal_show_music_selector_un);
			}
			else {
				PersonalShowAPIManager.getInstance().setVideoBGMPath(null == musicCloudInfo ? "" :
						musicCloudInfo.getLocalPath());
				getActivity().finish();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the adapter's current status whenever the fragment stops.
		mPersonalShowMusicSelectorRecommendAdapter.clearAllStatus();
	}

	@Override
	public void onDestroy() {
		// Pairs with resetListener in onViewCreated and runs before the base class tears down.
		mPersonalShowMusicSelectorRecommendFragmentPresenter.clearListener();
		super.onDestroy();
	}

	@Override
	protected BasePresenter getPresenter() {
		if (null == mPersonalShowMusicSelectorRecommendFragmentPresenter) {
			this.mPersonalShowMusicSelectorRecommendFragmentPresenter = new PersonalShowMusicSelectorRecommendFragmentPresenter();
		}
		return mPersonalShowMusicSelectorRecommendFragmentPresenter;
	}


	@Override
	public void getCloudMusicError(String msg) {
		ToastTool.showShort(getActivity(), msg);
	}

	@Override
	public void getCloudMusicFinish(ArrayList<MusicCloudInfo> infos) {
		// A null or empty list reveals the empty-state text, and the list is still handed to the
		// adapter either way.
		if (null == infos || infos.size() <= 0) {
			getView().findViewById(R.id.personal_show_music_selector_recommend_data_null_txt)
					.setVisibility(View.VISIBLE);
		}
		mPersonalShowMusicSelectorRecommendAdapter.setData(infos);
	}

	@Override
	public void onDownloadFinish(int taskId) {
		// Same row update as onDownloadError, but with true for a finished download.
		mPersonalShowMusicSelectorRecommendAdapter.updateDownloadStatusEnd(taskId, true);
	}

	@Override
	public void onDownloadError(int taskId, String msg) {
		// The toast appears only when the network is down. Any other failure just marks the task
		// as ended with false.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastTool.showShort(getActivity(), R.string.personal_show_download_fail_not_net);
		}
		mPersonalShowMusicSelectorRecommendAdapter.updateDownloadStatusEnd(taskId, false);
	}

	@Override
	public void onDownloadProgress(int taskId, int progress) {
		// Progress is routed to the row whose task matches taskId.
		mPersonalShowMusicSelectorRecommendAdapter.updateDownloadStatusView(taskId, progress);
	}
}
