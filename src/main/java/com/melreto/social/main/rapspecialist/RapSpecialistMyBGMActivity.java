/*
 * Shows the user's background-music list with pull-to-refresh and paged loading through the
 * presenter. Tapping a row downloads the track to a local file and plays it, and the jump callback
 * opens a recording studio with the chosen track. Tapping a new row pauses the shared
 * MusicPlayManager player, makes that row current and starts a download. The download callback
 * starts a MediaPlayer only if that row is still current, and tapping the current row again
 * toggles pause and resume. The current row, the player and the last downloaded bean are shared by
 * click handlers, download callbacks and presenter callbacks. stopPlay clears the current row and
 * releases the player; it runs in onStop, before a jump to the studio, and before the playing row
 * is deleted.
 */
package com.melreto.social.main.rapspecialist;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rapspecialist.adapter.RapSpecialistMyBGMAdapter;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMyBGMBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistMyBGMPresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistMyBGMView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.io.IOException;
import java.util.ArrayList;

public class RapSpecialistMyBGMActivity extends BaseActivityEx implements View.OnClickListener,IRapSpecialistMyBGMView {

    /**
     * Handles both pull-to-refresh and load-more. A refresh asks for offset 0, and load-more uses
     * the adapter's item count as the offset.
     */
    private PtrFrameLayout mPtrFrameLayout;
    private RapSpecialistMyBGMAdapter mAdapter;
    private RapSpecialistMyBGMPresenter mPresenter;
    private MediaPlayer mMediaPlayer;
    /**
     * The row selected for playback, compared by reference. It is cleared by stopPlay and by
     * deleteMusicFinish when the deleted id matches.
     */
    private RapSpecialistMyBGMBean mCurrentBGMBean;
    private MusicDownloadTask downloadTask;
    /**
     * Set only after a download succeeds or the file already exists. The jump to the recording
     * studio passes this object when it was built for the row that was tapped.
     */
    private SearchMusicResultBean mSearchMusicResultBean;
    /**
     * The row that mSearchMusicResultBean was built from. onItemClickJump reuses that local-path
     * bean only when this is the same object as the tapped row.
     */
    private RapSpecialistMyBGMBean mSearchMusicSourceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_my_bgm);
        initView();
    }

    private void initView() {
        findViewById(R.id.rap_specialist_my_bgm_back_img).setOnClickListener(this);
        RecyclerView mBGMRecyclerView = (RecyclerView) this.findViewById(R.id.rap_specialist_my_bgm_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBGMRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RapSpecialistMyBGMAdapter();
        mBGMRecyclerView.setAdapter(new RecyclerAdapterWithHF(mAdapter));

        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.rap_specialist_my_bgm_pull_view);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is re-enabled on every refresh, so a list that earlier ran out of
                // pages can page again.
                mPtrFrameLayout.setLoadMoreEnable(true);
                mPresenter.loadMyBGMList(0, 20);
            }
        });
        mPtrFrameLayout.setLoadMoreEnable(true);
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Offset equals the rows already shown; for example, after 20 rows the next
                // request is (20, 20).
                mPresenter.loadMyBGMList(mAdapter.getItemCount(), 20);
            }
        });
        // Triggers onRefreshBegin, so the first page loads without the user pulling.
        mPtrFrameLayout.autoRefresh();

        mAdapter.setOnItemClickListener(new RapSpecialistMyBGMAdapter.OnMyBGMItemClickListener() {
            @Override
            public void onItemClick(RapSpecialistMyBGMBean rapListBean) {
                //若其他音乐正在播放 先暂停
                if (MusicPlayManager.getInstance().isPlaying()) {
                    MusicPlayManager.getInstance().pausePlay();
                }
                //播放相关逻辑
                if (mCurrentBGMBean != rapListBean) {
                    // Making the new row current before the download starts means callbacks from
                    // an older download no longer match it and do not start playback.
                    mCurrentBGMBean = rapListBean;
                    startPlayAndDownload(rapListBean);
                } else {
                    // Same row tapped again: playback toggles. While the player is still null
                    // (download running or preparation failed), the tap changes nothing.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            pausePlay();
                        } else {
                            resumePlay();
                        }
                    }
                }

            }

            @Override
            public void onItemClickJump(final RapSpecialistMyBGMBean bean, final boolean isDemo) {
                //若其他音乐正在播放 先暂停
                if (MusicPlayManager.getInstance().isPlaying()) {
                    MusicPlayManager.getInstance().pausePlay();
                }

                // Releases the player and clears the current row before leaving for the studio.
                stopPlay();

                SearchMusicResultBean musicBean = mSearchMusicResultBean;
                // The downloaded bean is reused only if it was built for this row. Otherwise a
                // fresh bean carries the remote URL. For example, if row A was downloaded and the
                // user jumps from row B, B's remote URL is passed.
                if (musicBean == null || mSearchMusicSourceBean != bean) {
                    musicBean = new SearchMusicResultBean();
                    musicBean.setUrl(bean.getUrl());
                    musicBean.setName(bean.getName());
                    musicBean.setCover(bean.getCover());
                    musicBean.setMusicId(bean.getMusicId());
                }
                // isDemo, supplied by the adapter, chooses between the two studio screens.
                if (isDemo) {
                    ActivityUtils.startRecordingDemoStudioActivity(RapSpecialistMyBGMActivity.this, musicBean);
                } else {
                    ActivityUtils.startRecordingStudioActivity(RapSpecialistMyBGMActivity.this, musicBean);
                }
            }

            @Override
            public void onItemLongClick(final RapSpecialistMyBGMBean myBGMBean) {
                CommonSureDialog.show(RapSpecialistMyBGMActivity.this, AppUtil.getString(R.string.rap_specialist_music_bgm_delete_hint), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // Playback stops only when the deleted row is the current one. The list
                        // itself changes later, in deleteMusicFinish, after the presenter reports
                        // success.
                        if (mCurrentBGMBean == myBGMBean) {
                            stopPlay();
                        }
                        mPresenter.deleteMyBGM(myBGMBean.getMusicId());
                    }
                });
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily, so repeated calls return the same instance.
        if (mPresenter == null) {
            mPresenter = new RapSpecialistMyBGMPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released whenever the activity stops, and the current row is cleared. On
        // return nothing resumes until a row is tapped.
        stopPlay();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PageEventReport.reportClickEvent(800000102);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rap_specialist_my_bgm_back_img){
            onBackPressed();
        }
    }

    @Override
    public void loadMyBGMListFinish(ArrayList<RapSpecialistMyBGMBean> myBGMBeen) {
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
        // An empty first page hides the whole pull layout, and the empty-text view is shown
        // instead.
        if (myBGMBeen.size() <= 0) {
            mPtrFrameLayout.setVisibility(View.GONE);
        }
        mAdapter.setData(myBGMBeen);
        findViewById(R.id.rap_specialist_my_bgm_null_txt).setVisibility(myBGMBeen.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadMoreMyBGMListFinish(ArrayList<RapSpecialistMyBGMBean> moreBGMBeen) {
        if (mPtrFrameLayout != null) {
            // Load-more stays on only if the page held more than 10 rows, with 20 requested. For
            // example, 11 rows keeps it on and 10 turns it off.
            mPtrFrameLayout.loadMoreComplete(moreBGMBeen.size() > 10);
        }
        mAdapter.addData(moreBGMBeen);
    }

    @Override
    public void loadMyBGMListError(String msg, boolean isLoadMore) {
        // Both completions run because isLoadMore is not consulted. Any exception is swallowed so
        // the toast still shows.
        try {
            if (null != mPtrFrameLayout) {
                mPtrFrameLayout.refreshComplete();
                mPtrFrameLayout.loadMoreComplete(true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        ToastTool.showShort(RapSpecialistMyBGMActivity.this, msg);
    }

    @Override
    public void deleteMusicFinish(int musicId) {
        // Forgetting the current row means the next tap on any row starts from
        // startPlayAndDownload rather than toggling.
        if(mCurrentBGMBean != null && mCurrentBGMBean.getMusicId() == musicId){
            mCurrentBGMBean = null;
        }
        mAdapter.deleteMusic(musicId);
    }

    @Override
    public void deleteMusicError(String e) {
        ToastTool.showShort(AppUtil.getApplicationContext(), e);
    }

    /**
     * Any earlier download is paused before a new task replaces it, and only the latest task is
     * referenced. Success and file-exists build the same bean from the local path and play it
     * only while its row is still the current one.
     */
    public void startPlayAndDownload(final RapSpecialistMyBGMBean rapListBean) {
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        downloadTask = new MusicDownloadTask(RapSpecialistMyBGMActivity.this, true, rapListBean.getUrl(), rapListBean.getName(), "", new MusicDownloadTask.OnDownMusicListener() {
            @Override
            public void onDownSuccess() {
                mSearchMusicResultBean = new SearchMusicResultBean();
                // The local path is also stored as the URL, so a studio opened with this bean gets
                // the downloaded file.
                mSearchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                mSearchMusicResultBean.setUrl(downloadTask.getLocalPath());
                mSearchMusicResultBean.setName(rapListBean.getName());
                mSearchMusicResultBean.setCover(rapListBean.getCover());
                mSearchMusicResultBean.setMusicId(rapListBean.getMusicId());
                mSearchMusicSourceBean = rapListBean;
                // Playback starts only if the user has not switched rows while the download ran.
                if (mCurrentBGMBean == rapListBean) {
                    startPlay(mSearchMusicResultBean.getLocalPath());
                }
            }

            @Override
            public void onDownFailed() {
            }

            @Override
            public void onFileExists() {
                mSearchMusicResultBean = new SearchMusicResultBean();
                mSearchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                mSearchMusicResultBean.setUrl(downloadTask.getLocalPath());
                mSearchMusicResultBean.setName(rapListBean.getName());
                mSearchMusicResultBean.setCover(rapListBean.getCover());
                mSearchMusicResultBean.setMusicId(rapListBean.getMusicId());
                mSearchMusicSourceBean = rapListBean;
                if (mCurrentBGMBean == rapListBean) {
                    startPlay(mSearchMusicResultBean.getLocalPath());
                }
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
            }
        });
        downloadTask.startTask();
    }

    private void resumePlay() {
        // The adapter is marked as playing even when no player exists yet.
        mAdapter.setPlaying(true);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void pausePlay() {
        mAdapter.setPlaying(false);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Any existing player is stopped and released before a new one is created, so at most one
     * player exists at a time. prepare() runs synchronously here, and an IOException from the data
     * source or from prepare releases the player and shows the row as not playing.
     */
    public void startPlay(String path) {
        // The row is shown as playing before the player is built; the catch block reverts this on
        // failure.
        mAdapter.setPlaying(true);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
            }

        } catch (IOException e) {
            e.printStackTrace();
            mAdapter.setPlaying(false);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public void stopPlay() {
        mAdapter.setPlaying(false);
        // Clearing the current row makes the next tap on the same row run startPlayAndDownload
        // again, which can end in onFileExists instead of a new download.
        mCurrentBGMBean = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
