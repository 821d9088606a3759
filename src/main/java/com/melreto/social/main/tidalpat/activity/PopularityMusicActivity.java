/*
 * Lists popular tracks vertically. Tapping a row cycles through selecting, downloading then
 * playing, and pausing, and a separate button downloads the track and opens a recording screen.
 * Row state is held as three flags (playing, selected, downloading) on the beans in the
 * presenter's data list. Each row click first clears the flags on every other row, and the wrapper
 * adapter is notified after changes. Only the most recent MusicDownloadTask is kept: starting a
 * new one pauses the previous one, and its callbacks read the local path through the field.
 * Playback stops and all flags reset in onStop, and login or logout events trigger a refresh.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.adapter.PopularMusicAdapter;
import com.melreto.social.main.tidalpat.bean.PopularityMusicBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.music.MusicManager;
import com.melreto.social.main.tidalpat.presenter.PopularityMusicPresenter;
import com.melreto.social.main.tidalpat.util.DownloadFailedDialog;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 热门音乐
 */
public class PopularityMusicActivity extends BaseListActivity implements PopularMusicAdapter
        .OnPopularMusicListener {

    private PopularityMusicPresenter mPresenter;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout frameLayout;
    @InjectView(id = R.id.recycle_popularity_list)
    private RecyclerView recyclerView;

    private PopularMusicAdapter adapter;
    List<PopularityMusicBean> list;
    private RecyclerAdapterWithHF mWithHF;
    /**
     * The most recent download task. It is paused before being replaced, and its listeners read
     * getLocalPath() through this field.
     */
    private MusicDownloadTask downloadTask;
    private MusicManager musicManager;
    private DownloadFailedDialog downloadFailedDialog;
    /**
     * Taken from the "isDraft" intent extra (default false). It decides which recording screen a
     * jump opens.
     */
    private boolean isDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularity_music);
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setBack();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager
                .VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter shares the presenter's data list, so mPresenter must already have been
        // created through getPresenter().
        adapter = new PopularMusicAdapter(this, mPresenter.getData(), R.layout.item_popular_music);
        musicManager = new MusicManager();
        mWithHF = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(mWithHF);
        adapter.setOnPopularMusicListener(this);
        musicManager = new MusicManager();
        initRefreshableView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops audio and the pending download, and resets every row's state.
        this.releasePlayStatus();
    }

    /**
     * Pauses the current download, stops the player, and clears all three flags on every row so no
     * row still shows playing or a progress bar.
     */
    private void releasePlayStatus() {
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        musicManager.stop();
        for (PopularityMusicBean bean : mPresenter.getData()) {
            bean.setIsPlaying(false);
            bean.setIsSelected(false);
            bean.setIsDownloading(false);
        }

        mWithHF.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PopularityMusicPresenter();
        }
        return mPresenter;
    }

    /**
     * No ListView is used. The adapter is supplied through getRecycleViewAdapter and no empty view
     * is given.
     */
    @Override
    public BaseAdapter getListViewAdapter() {
        return null;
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
        return null;
    }

    @Override
    public void onRefreshComplete() {
        // Stops any playing track once a refresh finishes.
        super.onRefreshComplete();
        // 刷新完毕
        musicManager.stop();
    }


    @Override
    public void onLoadDataFailed(int errorCode, String errorMessage) {
        ToastTool.showShort(mContext, errorMessage);
    }


    /**
     * Moves the tapped row through its states. An unselected row becomes selected and downloading,
     * and playback starts when the download finishes. Tapping it again while it downloads clears
     * the flag, so the finished download no longer plays. Tapping while it plays pauses. Tapping a
     * selected row that is idle downloads again, which plays at once if the file exists.
     */
    @Override
    public void onItemClick(final int position, final PopularityMusicBean popularityMusicBean) {
        for (PopularityMusicBean bean : mPresenter.getData()) {
            // Matched by id, so every row except the tapped one loses its playing, selected and
            // downloading state.
            if (bean.getId() != popularityMusicBean.getId()) {
                bean.setIsPlaying(false);
                bean.setIsSelected(false);
                bean.setIsDownloading(false);
            }
        }
        if (popularityMusicBean.isPlaying()) {
            // update UI
            popularityMusicBean.setIsPlaying(false);
            musicManager.pause();
            EventReport.reportEvent("popularMusic.list.suspend", popularityMusicBean.getId()
                    + "");
        } else if (popularityMusicBean.isDownloading()) {
            // Only cancels playback: the task keeps running, but both completion callbacks check
            // isDownloading before playing.
            popularityMusicBean.setIsPlaying(false);
            popularityMusicBean.setIsDownloading(false);
        } else if (popularityMusicBean.isSelected()) {
            // show progressbar
            popularityMusicBean.setIsDownloading(true);
            onDownToPlayOrJump(false, popularityMusicBean, position);
            EventReport.reportEvent("popularMusic.list.play", popularityMusicBean.getId() + "");
        } else {
            // new select
            musicManager.pause();
            popularityMusicBean.setIsDownloading(true);
            popularityMusicBean.setIsSelected(true);
            onDownToPlayOrJump(false, popularityMusicBean, position);
            EventReport.reportEvent("popularMusic.list.play", popularityMusicBean.getId() + "");
        }
        // update UI
        mWithHF.notifyDataSetChanged();
    }

    @Override
    public void onItemVideoNowClick(PopularityMusicBean info) {
        // Recording requires login. A logged-out user is sent to the login screen and nothing is
        // downloaded.
        if (!BaseMainApp.getInstance().isLogin) {
            // go to lgoin
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // Jump mode passes position -1, which is harmless because progress is only forwarded to
        // the adapter when not jumping.
        onDownToPlayOrJump(true, info, -1);
        // A jump never shows the row's progress bar, so the flag is cleared right after the task
        // starts.
        info.setIsDownloading(false);
        // update UI
        mWithHF.notifyDataSetChanged();
    }

    /**
     * download the selected music, then play it or open the record screen
     *
     * @param popularityMusicBean
     */
    private void onDownToPlayOrJump(final boolean isJump, final PopularityMusicBean
            popularityMusicBean, final int position) {
        // Keeps at most one active download: the previous task is paused before the field is
        // overwritten.
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        downloadTask = new MusicDownloadTask(mContext, isJump, popularityMusicBean, "", new
                MusicDownloadTask.OnDownMusicListener() {
                    @Override
                    public void onDownFailed() {
                        // A failure resets the row to idle and shows the reusable failure dialog.
                        popularityMusicBean.setIsDownloading(false);
                        popularityMusicBean.setIsPlaying(false);
                        mWithHF.notifyDataSetChanged();
                        showDialog();
                    }

                    @Override
                    public void onFileExists() {
                        // A file that already exists is handled exactly like a finished download:
                        // the path is stored, then the row either plays or jumps.
                        popularityMusicBean.setLocalPath(downloadTask.getLocalPath());
                        if (!isJump) {
                            // it's play
                            if (popularityMusicBean.isDownloading()) {
                                // Plays only if the row is still downloading; a second tap during
                                // the download cleared that flag, so nothing starts.
                                musicManager.play(popularityMusicBean.getId(), downloadTask.getLocalPath());
                                popularityMusicBean.setIsDownloading(false);
                                popularityMusicBean.setIsPlaying(true);
                                mWithHF.notifyDataSetChanged();
                            }
                        } else {
                            // it's jump record
                            if (isDraft) {
                                // Both recording screens receive the track repackaged by
                                // toLocalPath, with its URL pointing at the local file.
                                ActivityUtils.startTidalPatRecordDraftActivity(mContext,
                                        toLocalPath(popularityMusicBean, downloadTask.getLocalPath()));
                            } else {
                                ActivityUtils.startTidalPatRecordActivity(mContext,
                                        toLocalPath(popularityMusicBean, downloadTask.getLocalPath()));
                            }
                        }
                    }

                    @Override
                    public void onDownSuccess() {
                        // Same handling as onFileExists once the download completes.
                        popularityMusicBean.setLocalPath(downloadTask.getLocalPath());
                        if (!isJump) {
                            // it's play
                            if (popularityMusicBean.isDownloading()) {
                                musicManager.play(popularityMusicBean.getId(), downloadTask
                                        .getLocalPath());
                                popularityMusicBean.setIsDownloading(false);
                                popularityMusicBean.setIsPlaying(true);
                                mWithHF.notifyDataSetChanged();
                            }
                        } else {
                            // it's jump record
                            if (isDraft) {
                                ActivityUtils.startTidalPatRecordDraftActivity(mContext,
                                        toLocalPath(popularityMusicBean, downloadTask.getLocalPath()));
                            } else {
                                ActivityUtils.startTidalPatRecordActivity(mContext,
                                        toLocalPath(popularityMusicBean, downloadTask.getLocalPath()));
                            }
                        }
                    }
                }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float percent) {
                // Progress is drawn only on the tapped row in play mode; jump downloads show no
                // progress.
                if (!isJump) {
                    adapter.notifyProgress(position, percent);
                }
            }
        });
        downloadTask.startTask();
    }

    /**
     * Copies the track's display fields into a SearchMusicResultBean whose url is the downloaded
     * file's local path rather than a remote address.
     */
    private SearchMusicResultBean toLocalPath(PopularityMusicBean popularityMusicBean, String
            localPath) {
        SearchMusicResultBean musicResultBean = new SearchMusicResultBean();
        musicResultBean.setMusicId(popularityMusicBean.getId());
        musicResultBean.setName(popularityMusicBean.getName());
        musicResultBean.setCover(popularityMusicBean.getCover());
        musicResultBean.setAuthor(popularityMusicBean.getAuthor());
        musicResultBean.setUrl(localPath);
        musicResultBean.setUseTimesVirtual(popularityMusicBean.getUseTimesVirtual());
        musicResultBean.setFormatDuration(popularityMusicBean.getFormatDuration());
        return musicResultBean;
    }


    /**
     * A change in login state reloads the list; logout does the same below.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        frameLayout.autoRefresh();
    }


    @Subscribe
    public void onLogoutSuccess(LoginOutMessageEvent loginOutMessageEvent) {
        frameLayout.autoRefresh();
    }

    /**
     * The failure dialog is built on first use and reused for later failures.
     */
    public void showDialog() {
        if (downloadFailedDialog == null) {
            downloadFailedDialog = new DownloadFailedDialog(this, R.style.dialog_bond);
        }
        downloadFailedDialog.show();
    }

}
