/*
 * Shows the popular-beat ranking as a list in which tapping a row selects it, downloads its audio
 * and plays the local file through a MediaPlayer that the adapter owns. The selected row, the play
 * state, the current download task and the player are shared fields. The row click,
 * startPlayAndDownload, the download callbacks and startPlay all act on them in that order. Each
 * playback change refreshes the list through the header/footer wrapper adapter, and
 * bindBGMViewHolder reads the same fields to pick each row's icon and whether its record buttons
 * show. The two record buttons stop playback and open a studio screen with this row's music.
 */
package com.melreto.social.main.rankings.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rankings.bean.RankingsBeatBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.util.MusicDownloadTask;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Function：热门伴奏Adapter
 */
public class RankingsBeatAdapter extends RankingsMusicBaseAdapter<RankingsBeatBean> {

    /**
     * Used for the login check, for launching the studio screens and as the context of each
     * download task.
     */
    private Activity mActivity;

    /**
     * Backing list that positions index into. setData replaces it and addData appends to it;
     * neither notifies, so the caller must refresh the list.
     */
    private ArrayList<RankingsBeatBean> mRankingsBeatBeen = new ArrayList<>();

    /**
     * Stays null until a download succeeds or finds an existing file. It always describes the last
     * downloaded beat, not necessarily the row that was tapped, so the record buttons pass it only
     * for its own row.
     */
    private SearchMusicResultBean mSearchMusicResultBean;
    /**
     * Row whose download produced mSearchMusicResultBean. getStudioMusicBean compares it by
     * reference, so an equal but different bean object does not match.
     */
    private RankingsBeatBean mSearchMusicSourceBean;

    /**
     * Latest download only. It is paused before a new one replaces it, and in stopPlay and
     * releaseStatus.
     */
    private MusicDownloadTask downloadTask;

    /**
     * Player for the selected row, or null when nothing is loaded. Each startPlay builds a new
     * instance for the new file.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Selected row, compared by reference. It decides which row shows the pause icon and the
     * record buttons, and whether a tap starts a new download or toggles playback.
     */
    private RankingsBeatBean mCurrentBGMBean;

    /**
     * Every play, pause, resume and stop calls notifyDataSetChanged on this. It must be set
     * through setWithHF before any row is tapped.
     */
    private RecyclerAdapterWithHF mWithHF;

    /**
     * The adapter's own play flag, read when binding icons. It is set in each playback method
     * rather than read from the player.
     */
    private boolean isPlaying;

    public RankingsBeatAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setWithHF(RecyclerAdapterWithHF withHF) {
        mWithHF = withHF;
    }

    @Override
    public void setData(ArrayList<RankingsBeatBean> data) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if (data == null) {
            return;
        }
        mRankingsBeatBeen.clear();
        mRankingsBeatBeen.addAll(data);
    }

    @Override
    public void addData(ArrayList<RankingsBeatBean> data) {
        if (data == null) {
            return;
        }
        mRankingsBeatBeen.addAll(data);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_my_bgm_item, parent, false);
        return new MyBGMViewHolder(parent.getContext(), inflatView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to MyBGMViewHolder holds.
        bindBGMViewHolder((MyBGMViewHolder) holder, position);
    }

    class MyBGMViewHolder extends CommRecyclerViewHolder {
        private TextView mRankinTxt;
        private TextView mNameTxt;
        private View mRecordView;
        private View mRecordDemoView;
        private TextView mRecordTxt;
        private TextView mRecordDemoTxt;
        private ImageView mCoverImg;
        private ImageView mPlayImg;
        private ImageView mOriginalImg;
        private TextView mAuthorTxt;
        private TextView mDurationTxt;
        private TextView mUseCountTxt;
        private TextView mStatusTxt;
        private View mRecordLayout;

        public MyBGMViewHolder(Context context, View itemView) {
            super(context, itemView);
            mRankinTxt = (TextView) getView(R.id.rankings_beat_rankin_txt);
            mNameTxt = (TextView) getView(R.id.rap_specialist_my_bgm_name_txt);
            mRecordView = getView(R.id.rap_specialist_my_bgm_record_view);
            mRecordDemoView = getView(R.id.rap_specialist_my_bgm_record_demo_view);
            mRecordTxt = (TextView) getView(R.id.rap_specialist_my_bgm_record_txt);
            mRecordDemoTxt = (TextView) getView(R.id.rap_specialist_my_bgm_record_demo_txt);
            mCoverImg = (ImageView) getView(R.id.rap_specialist_my_bgm_cover_img);
            mPlayImg = (ImageView) getView(R.id.rap_specialist_my_bgm_play_img);
            mOriginalImg = (ImageView) getView(R.id.rap_specialist_my_bgm_original_img);
            mAuthorTxt = (TextView) getView(R.id.rap_specialist_my_bgm_author_txt);
            mDurationTxt = (TextView) getView(R.id.rap_specialist_my_bgm_duration_txt);
            mUseCountTxt = (TextView) getView(R.id.rap_specialist_my_bgm_use_count_txt);
            mStatusTxt = (TextView) getView(R.id.rap_specialist_my_bgm_status_txt);
            mRecordLayout = getView(R.id.rap_specialist_my_bgm_record_layout);

        }
    }

    public void bindBGMViewHolder(MyBGMViewHolder holder, int position) {
        final RankingsBeatBean myBGMBean = mRankingsBeatBeen.get(position);
        // Only the top three rows get a number: position 0 shows "1" and position 2 shows "3",
        // while position 3 and later get an empty text so a recycled holder does not keep an old
        // rank.
        holder.mRankinTxt.setText(position < 3 ? position + 1 + "" : "");
        holder.mNameTxt.setText(myBGMBean.getName());
        holder.mAuthorTxt.setText(myBGMBean.getAuthor());
        holder.mDurationTxt.setText(DateUtil.getHourStringDateFromShort(myBGMBean.getFormatDuration()));
        // The use count is first shortened by numberChangeToW, then put into the use-count string
        // resource.
        holder.mUseCountTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.rankings_beat_use_count, StringUtil.numberChangeToW(myBGMBean.getUseTime())));
        holder.mStatusTxt.setVisibility(View.GONE);
        GlideImgManager.loadImage(holder.getContext(), myBGMBean.getCover(), holder.mCoverImg,
                R.mipmap.image_load_defualt_bg,
                R.mipmap.image_load_defualt_bg);
        // The pause icon appears only when this exact bean is the selected one and isPlaying is
        // true. Every other row, and the selected row while paused or failed, shows the play icon.
        holder.mPlayImg.setImageResource((mCurrentBGMBean != null && mCurrentBGMBean == myBGMBean && isPlaying) ? R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        holder.mOriginalImg.setVisibility(myBGMBean.isOriginal() ? View.VISIBLE : View.GONE);
        // The record buttons stay visible on the selected row even while it is paused, because
        // only mCurrentBGMBean is checked here.
        holder.mRecordLayout.setVisibility((mCurrentBGMBean != null && mCurrentBGMBean == myBGMBean) ? View.VISIBLE : View.GONE);
        holder.mRecordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pauses the shared MusicPlayManager player so that it and this adapter's player
                // never sound together.
                if (MusicPlayManager.getInstance().isPlaying()) {
                    MusicPlayManager.getInstance().pausePlay();
                }
                // Stopping clears the selection before the studio opens, so on return no row is
                // highlighted. The downloaded bean is kept and can still be reused for this row.
                stopPlay();
                if (ActivityUtils.checkLoginActivity(mActivity)) {
                    PageEventReport.reportClickEvent(800000138);
                    // Receives the local-file bean if this row's download finished, otherwise a
                    // bean that carries the row's remote url.
                    ActivityUtils.startRecordingStudioActivity(mActivity, getStudioMusicBean(myBGMBean));
                }
            }
        });
        holder.mRecordDemoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MusicPlayManager.getInstance().isPlaying()) {
                    MusicPlayManager.getInstance().pausePlay();
                }
                stopPlay();
                if (ActivityUtils.checkLoginActivity(mActivity)) {
                    PageEventReport.reportClickEvent(800000137);
                    // Opens the demo studio with the same music bean choice as the record button.
                    ActivityUtils.startRecordingDemoStudioActivity(mActivity, getStudioMusicBean(myBGMBean));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (MusicPlayManager.getInstance().isPlaying()) {
                    MusicPlayManager.getInstance().pausePlay();
                }
                // First tap on a row, or a tap on a different row, selects it and starts its
                // download. A tap on the selected row toggles pause and resume. If no player
                // exists yet, for example while the download is still running, that tap does
                // nothing.
                if (mCurrentBGMBean != myBGMBean) {
                    mCurrentBGMBean = myBGMBean;
                    startPlayAndDownload(myBGMBean);
                } else if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        pausePlay();
                    } else {
                        resumePlay();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mRankingsBeatBeen.size();
    }

    /**
     * The downloaded bean when it was built for this row, otherwise one with the row's own url.
     */
    private SearchMusicResultBean getStudioMusicBean(RankingsBeatBean myBGMBean) {
        if (mSearchMusicResultBean != null && mSearchMusicSourceBean == myBGMBean) {
            return mSearchMusicResultBean;
        }
        SearchMusicResultBean musicBean = new SearchMusicResultBean();
        musicBean.setUrl(myBGMBean.getUrl());
        musicBean.setName(myBGMBean.getName());
        musicBean.setCover(myBGMBean.getCover());
        musicBean.setMusicId(myBGMBean.getMusicId());
        return musicBean;
    }

    public void startPlayAndDownload(final RankingsBeatBean myBGMBean) {
        // Pauses the previous row's download before a new task takes over the field.
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        // The success and file-exists callbacks do the same work. Both read the path from
        // downloadTask, which at that point is the task created here unless another row was tapped
        // meanwhile.
        downloadTask = new MusicDownloadTask(mActivity, true, myBGMBean.getUrl(), myBGMBean.getName(), "", new MusicDownloadTask.OnDownMusicListener() {
            @Override
            public void onDownSuccess() {
                // Builds a bean whose url is the local file, records which row it came from,
                // reports the event and starts playback of that file.
                mSearchMusicResultBean = new SearchMusicResultBean();
                mSearchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                mSearchMusicResultBean.setUrl(downloadTask.getLocalPath());
                mSearchMusicResultBean.setName(myBGMBean.getName());
                mSearchMusicResultBean.setCover(myBGMBean.getCover());
                mSearchMusicResultBean.setMusicId(myBGMBean.getMusicId());
                mSearchMusicSourceBean = myBGMBean;
                PageEventReport.reportClickEvent(800000136);
                startPlay(mSearchMusicResultBean.getLocalPath());
            }

            @Override
            public void onFileExists() {
                mSearchMusicResultBean = new SearchMusicResultBean();
                mSearchMusicResultBean.setLocalPath(downloadTask.getLocalPath());
                mSearchMusicResultBean.setUrl(downloadTask.getLocalPath());
                mSearchMusicResultBean.setName(myBGMBean.getName());
                mSearchMusicResultBean.setCover(myBGMBean.getCover());
                mSearchMusicResultBean.setMusicId(myBGMBean.getMusicId());
                mSearchMusicSourceBean = myBGMBean;
                PageEventReport.reportClickEvent(800000136);
                startPlay(mSearchMusicResultBean.getLocalPath());
            }

            // On failure mCurrentBGMBean stays set with no player, so taps on this row do nothing
            // until another row is selected or stopPlay runs.
            @Override
            public void onDownFailed() {
            }
        }, new MusicDownloadTask.OnDownProgressListener() {
            @Override
            public void onDownProgress(float progress) {
            }
        });
        downloadTask.startTask();
    }

    /**
     * Clears isPlaying here, and sets it in resumePlay, before touching the player, so the refresh
     * that follows shows the new icon even when the player is null.
     */
    private void resumePlay() {
        isPlaying = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        mWithHF.notifyDataSetChanged();
    }

    private void pausePlay() {
        isPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mWithHF.notifyDataSetChanged();
    }

    /**
     * Sets isPlaying first so the refresh shows the pause icon. It replaces any existing player
     * with a new one prepared synchronously on the calling thread.
     */
    public void startPlay(String localPath) {
        isPlaying = true;
        try {
            if (mMediaPlayer != null) {
                // The old player is stopped and released so that the file it was playing stops and
                // its native resources are freed before a new instance is created.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // Always true at this point, since the block above nulls any existing player.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(localPath);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPlayer.start();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            isPlaying = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        // Runs on both success and failure so that row icons match isPlaying.
        mWithHF.notifyDataSetChanged();
    }

    /**
     * Clears the current row and pauses its download as well as the player, so every row returns
     * to the play icon with the record layout hidden.
     */
    public void stopPlay() {
        isPlaying = false;
        mCurrentBGMBean = null;
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mWithHF.notifyDataSetChanged();
    }

    /**
     * Does the same teardown as stopPlay but does not refresh the list, so it never touches
     * mWithHF.
     */
    public void releaseStatus() {
        isPlaying = false;
        mCurrentBGMBean = null;
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
