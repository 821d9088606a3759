/*
 * Shows the music tracks of one category in a pull-to-refresh list and lets the user preview,
 * favourite or record with a track. The category comes either from a view-intent URI with id, name
 * and actName query parameters or from the extras that startClassifyDetail writes. Tapping an item
 * downloads its audio through one MusicDownloadTask at a time; the task's callbacks either play
 * the file through MusicManager or open a recording screen with a copy of the track that points at
 * the local file. The playing, selected and downloading flags on the presenter's beans drive the
 * adapter, and they are cleared when the screen stops.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.tidalpat.adapter.ClassifyDetailAdapter;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.music.MusicManager;
import com.melreto.social.main.tidalpat.presenter.ClassifyDetailPresenter;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.util.DownloadFailedDialog;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.main.tidalpat.view.IClassDetailView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

@SuppressWarnings("unchecked")
public class TidalClassifyDetailActivity extends BaseListActivity implements
		IClassDetailView, ClassifyDetailAdapter.OnClassifyDetailListener {

	private ClassifyDetailPresenter mPresenter;
	private MusicSortListBean musicClassifyBean;
	@InjectView(id = R.id.layout_refresh)
	private PtrClassicFrameLayout frameLayout;
	@InjectView(id = R.id.recycle_classify_detail)
	private RecyclerView mRecyclerView;
	private ClassifyDetailAdapter adapter;

	private RecyclerAdapterWithHF mWithHF;

	private boolean isDraft;

	private MusicDownloadTask downloadTask;

	private String actName;

	private int topicId;
	private String topicName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView and the presenter setup because both read musicClassifyBean: the
		// head title uses its name and the presenter uses its id.
		getIntentData();
		setContentView(R.layout.layout_tidal_classify_detail);
		initView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Link path. A missing or non-numeric id makes parseInt throw NumberFormatException, so id
		// becomes 0. Because name is read after the parse, it then stays "". For example,
		// id=abc&name=Pop gives id 0 and name "".
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				isDraft = false;
				int id = 0;
				String name = "";
				try {
					id = Integer.parseInt(uri.getQueryParameter("id"));
					name = uri.getQueryParameter("name");
				} catch (NumberFormatException e) {
					id = 0;
				}
				try {
					actName = uri.getQueryParameter("actName");
				} catch (Exception e) {
					actName = "";
				}
				// A topicId of -1 means no topic; the download callbacks only store the topic when
				// it differs from -1.
				topicId = -1;
				topicName = "";
				musicClassifyBean = new MusicSortListBean();
				musicClassifyBean.setId(id);
				musicClassifyBean.setName(name);
			}
		} else {
			// Extras path. topicId defaults to -1, and topicName is null when one of the shorter
			// starters launched the screen.
			musicClassifyBean = (MusicSortListBean) getIntent()
					.getSerializableExtra("data");
			isDraft = intent.getBooleanExtra("isDraft", false);
			topicId = intent.getIntExtra("topicId", -1);
			topicName = intent.getStringExtra("topicName");
		}
	}

	/**
	 * The full starter carries a topic, which is stored in TidalPatRecordManager before a
	 * recording screen opens.
	 */
	public static void startClassifyDetail(Context context,
			MusicSortListBean bean, boolean isDraft, int topicId,
			String topicName) {
		Intent intent = new Intent(context, TidalClassifyDetailActivity.class);
		intent.putExtra("data", bean);
		intent.putExtra("topicId", topicId);
		intent.putExtra("isDraft", isDraft);
		intent.putExtra("topicName", topicName);
		context.startActivity(intent);
	}

	/**
	 * No topic extras are written, so topicId reads back as -1.
	 */
	public static void startClassifyDetail(Context context,
			MusicSortListBean bean, boolean isDraft) {
		Intent intent = new Intent(context, TidalClassifyDetailActivity.class);
		intent.putExtra("data", bean);
		intent.putExtra("isDraft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * Builds a bean from just an id and name. isDraft is not set, so it reads back as false.
	 */
	public static void startClassifyDetail(Context context, int musicClassId,
			String musicClassName) {
		MusicSortListBean bean = new MusicSortListBean();
		bean.setId(musicClassId);
		bean.setName(musicClassName);
		Intent intent = new Intent(context, TidalClassifyDetailActivity.class);
		intent.putExtra("data", bean);
		context.startActivity(intent);
	}

	private MusicManager musicManager;

	private void initView() {
		musicManager = new MusicManager();
		setBack();
		setHeadTitle(musicClassifyBean.getName());
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter wraps the presenter's own list, so flag changes on those beans appear after
		// mWithHF is notified.
		adapter = new ClassifyDetailAdapter(mContext, (mPresenter.getData()),
				R.layout.item_search_music_result);
		mWithHF = new RecyclerAdapterWithHF(adapter);
		mRecyclerView.setAdapter(mWithHF);
		adapter.setOnClassifyDetailListener(this);
		initRefreshableView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releasePlayStatus();
	}

	/**
	 * Pauses any running download, stops preview playback and clears every item's flags, so no row
	 * shows a stale playing or downloading state.
	 */
	private void releasePlayStatus() {
		if (this.downloadTask != null) {
			this.downloadTask.pauseTask();
		}
		musicManager.stop();
		for(SearchMusicResultBean bean : mPresenter.getData()){
			bean.setIsPlaying(false);
			bean.setIsSelected(false);
			bean.setIsDownloading(false);
		}
		mWithHF.notifyDataSetChanged();
	}

	@Override
	protected BasePresenter getPresenter() {
		// Created lazily. It needs musicClassifyBean to be set already, because the category id
		// becomes the presenter's query parameter.
		if (mPresenter == null) {
			mPresenter = new ClassifyDetailPresenter();
			mPresenter.setExtraParameter(musicClassifyBean.getId());
		}
		return mPresenter;
	}

	@Override
	public PtrClassicFrameLayout getRefreshableView() {
		return frameLayout;
	}

	@Override
	public RecyclerView.Adapter getRecycleViewAdapter() {
		return adapter;
	}

	@Override
	public View getEmptyDataView() {
		// No empty-data view is supplied.
		return null;
	}

	@Override
	public void onLoadDataFailed(int errCode, String errMsg) {
		ToastTool.showShort(mContext, errMsg);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// Stops preview playback whenever a refresh finishes.
		musicManager.stop();
	}

	@Override
	public void onCollectSuccess(boolean isCollect,int tag) {
		// tag is the list position that onItemCollectClick passed to collectMusic, so it indexes
		// the same list.
		mPresenter.getData().get(tag).setIsFav(isCollect);
		PageEventReport.reportClickEvent( isCollect ? 800000091 : 800000092);
		mWithHF.notifyDataSetChanged();
	}

	@Override
	public void onCollectFailed(boolean isCollect,int tag, int errCode, String errMsg) {
		ToastTool.showShort(mContext, errMsg);
	}

	@Override
	public void onItemClick(int position, SearchMusicResultBean data) {
		// Other rows are reset by comparing music ids, so only the tapped row keeps its state. The
		// tapped row then follows a cycle. A first tap selects it and starts a download, whose
		// callback plays it. A second tap pauses it. A third tap, with the row selected but not
		// playing, runs the download path again, which plays once the file is found.
		for(SearchMusicResultBean bean : mPresenter.getData()){
			if(bean.getMusicId() != data.getMusicId()){
				bean.setIsPlaying(false);
				bean.setIsSelected(false);
				bean.setIsDownloading(false);
			}
		}
		if (data.isPlaying()) {
			data.setIsPlaying(false);
			musicManager.pause();
		} else if(data.isDownloading()){
			data.setIsPlaying(false);
			data.setIsDownloading(false);
		} else if(data.isSelected()){
			data.setIsDownloading(true);
			onDownToPlayOrJump(false, false, data,position);
		} else {
			musicManager.pause();
			data.setIsDownloading(true);
			data.setIsSelected(true);
			onDownToPlayOrJump(false, false, data,position);
		}
		mWithHF.notifyDataSetChanged();
		// Also pauses playback owned by MusicPlayManager, so the two players do not sound at once.
		if(MusicPlayManager.getInstance().isPlaying()){
			MusicPlayManager.getInstance().pausePlay();
		}
	}

	@Override
	public void onItemCollectClick(boolean isCollect,SearchMusicResultBean data, int position) {
		mPresenter.collectMusic(data.getMusicId(),isCollect,  position);
	}

	@Override
	public void onItemVideoNowClick(SearchMusicResultBean searchMusicResultBean) {
		// isJump is true, so the result opens a recording screen instead of playing. Position -1
		// is never used, because progress is only forwarded when isJump is false.
		onDownToPlayOrJump(true, false, searchMusicResultBean,-1);
		searchMusicResultBean.setIsDownloading(false);
		mWithHF.notifyDataSetChanged();
	}

	@Override
	public void onItemVideoNowTestClick(
			SearchMusicResultBean searchMusicResultBean) {
		onDownToPlayOrJump(true, true, searchMusicResultBean,-1);
		searchMusicResultBean.setIsDownloading(false);
		mWithHF.notifyDataSetChanged();
	}

	@Override
	public void onItemMusicDetailClick(
			SearchMusicResultBean searchMusicResultBean) {
		ActivityUtils.startTidalPatMusic(mContext,
				searchMusicResultBean.getMusicId());
	}

	@Override
	public void onItemMusicPlayClick(SearchMusicResultBean searchMusicResultBean) {
		ActivityUtils.startWholeMusicPlay(mContext, searchMusicResultBean.getMusicId());
	}

	private void onDownToPlayOrJump(final boolean isJump,
			final boolean isTest,
			final SearchMusicResultBean searchMusicResultBean,final int position) {

		// Pausing the previous task keeps a single active download; its listener still holds its
		// own bean.
		if (this.downloadTask != null) {
			this.downloadTask.pauseTask();
		}
		this.downloadTask = new MusicDownloadTask(mContext, isJump,
				searchMusicResultBean, "",
				new MusicDownloadTask.OnDownMusicListener() {
					@Override
					public void onDownFailed() {
						searchMusicResultBean.setIsDownloading(false);
						searchMusicResultBean.setIsPlaying(false);
						mWithHF.notifyDataSetChanged();
						TidalClassifyDetailActivity.this.showDialog();
					}

					@Override
					public void onFileExists() {
						// The file is already local. Unlike onDownSuccess, this branch also copies
						// actName onto the original list bean.
						searchMusicResultBean.setLocalPath(downloadTask
								.getLocalPath());
						if (!isJump) {
							// Plays only if the row is still marked downloading, so a tap that
							// cleared the flag during the download suppresses playback.
							if(searchMusicResultBean.isDownloading()){
								PageEventReport.reportClickEvent(800000090);
								musicManager.play(searchMusicResultBean
										.getMusicId(), downloadTask
										.getLocalPath());
								searchMusicResultBean.setIsDownloading(false);
								searchMusicResultBean.setIsPlaying(true);
								mWithHF.notifyDataSetChanged();
							}
						} else {
							// The topic is stored in the shared record manager before any
							// recording screen is launched.
							if (topicId != -1) {
								TidalPatRecordManager.getInstance()
										.setTidalPatTopicId(topicId);
								TidalPatRecordManager.getInstance()
										.setTidalPatTopicName(topicName);
							}
							// When isDraft is true nothing is launched; only the topic may have
							// been stored.
							if (!isDraft) {
								searchMusicResultBean.setActName(actName);
								if (isTest) {
									PageEventReport
											.reportClickEvent(800000093);
									ActivityUtils
											.startRecordingStudioTestActivity(
													mContext,
													toLocalPath(
															searchMusicResultBean,
															downloadTask.getLocalPath()));
								} else {
									// The normal recording path reports the event with the music
									// id, while the test path reports only its click code.
									EventReport
											.reportEvent(
													"record.show.audio.start",
													String.valueOf(searchMusicResultBean
															.getMusicId()));
									PageEventReport
											.reportClickEvent(800000094);
									ActivityUtils
											.startRecordingStudioActivity(
													mContext,
													toLocalPath(
															searchMusicResultBean,
															downloadTask.getLocalPath()));
								}
							}
						}
					}

					@Override
					public void onDownSuccess() {
						// The download has just completed. The same play-or-jump logic as
						// onFileExists follows, except that actName is not set on the list bean.
						searchMusicResultBean.setLocalPath(downloadTask
								.getLocalPath());
						if (!isJump) {
							if(searchMusicResultBean.isDownloading()){
								PageEventReport.reportClickEvent(800000090);
								musicManager.play(searchMusicResultBean
										.getMusicId(), downloadTask
										.getLocalPath());
								searchMusicResultBean.setIsDownloading(false);
								searchMusicResultBean.setIsPlaying(true);
								mWithHF.notifyDataSetChanged();
							}
						} else {
							if (topicId != -1) {
								TidalPatRecordManager.getInstance()
										.setTidalPatTopicId(topicId);
								TidalPatRecordManager.getInstance()
										.setTidalPatTopicName(topicName);
							}
							if (!isDraft) {
								if (isTest) {
									PageEventReport
											.reportClickEvent(800000093);
									ActivityUtils
											.startRecordingStudioTestActivity(
													mContext,
													toLocalPath(
															searchMusicResultBean,
															downloadTask.getLocalPath()));
								} else {
									EventReport
											.reportEvent(
													"record.show.audio.start",
													String.valueOf(searchMusicResultBean
															.getMusicId()));
									PageEventReport
											.reportClickEvent(800000094);
									ActivityUtils
											.startRecordingStudioActivity(
													mContext,
													toLocalPath(
															searchMusicResultBean,
															downloadTask.getLocalPath()));
								}
							}
						}
					}
				}, new MusicDownloadTask.OnDownProgressListener() {

					@Override
					public void onDownProgress(float downProgress) {
						// Progress only updates a list row during previews; jump downloads pass
						// position -1 and show no row progress.
						if (!isJump) {
							adapter.notifyProgress(position, downProgress);
						}
					}
				});
		this.downloadTask.startTask();
	}

	/**
	 * Builds a new bean with the same display fields but url replaced by the local file path and
	 * actName taken from the activity. The recording screen therefore gets the downloaded file,
	 * and the list bean's url is left unchanged.
	 */
	private SearchMusicResultBean toLocalPath(
			SearchMusicResultBean searchMusicResultBean, String localPath) {
		SearchMusicResultBean bean = new SearchMusicResultBean();
		bean.setMusicId(searchMusicResultBean.getMusicId());
		bean.setName(searchMusicResultBean.getName());
		bean.setCover(searchMusicResultBean.getCover());
		bean.setAuthor(searchMusicResultBean.getAuthor());
		bean.setUrl(localPath);
		bean.setUseTimesVirtual(searchMusicResultBean.getUseTimesVirtual());
		bean.setFormatDuration(searchMusicResultBean.getFormatDuration());
		bean.setActName(actName);
		return bean;
	}

	private DownloadFailedDialog downloadFailedDialog;

	/**
	 * The dialog is created once and reused for every later download failure.
	 */
	public void showDialog() {
		if (downloadFailedDialog == null) {
			downloadFailedDialog = new DownloadFailedDialog(this,
					R.style.dialog_bond);
		}
		downloadFailedDialog.show();

	}

	/**
	 * The list is a RecyclerView supplied through getRecycleViewAdapter, so no ListView adapter is
	 * provided.
	 */
	@Override
	public BaseAdapter getListViewAdapter() {
		return null;
	}
}
