/*
 * Shows the user's downloaded music tasks in a list and lets the user pause, resume or delete them
 * one at a time or all at once. onCreate builds the RecyclerView with the inner adapter, registers
 * a download listener on the shared MusicDownloadTasksManager, then loads the task list through
 * refreshPlayStatus. The adapter keeps the loaded DownloadMusicInfo list, a list of rows it has
 * seen downloading, and the holders it has bound. The listener callbacks find a row's holder by
 * media id and update its progress in place. playAllStatusChange recomputes the header's
 * start-all/pause-all toggle whenever either list changes.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.DownloadMusicInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：用户下载的音乐
 */
public class UserMusicDownloadActivity extends BaseActivityEx implements View.OnClickListener {

    /**
     * Empty-state view, made visible by refreshPlayStatus when the loaded list is empty.
     */
    private View mNotDataView;
    /**
     * Header row holding the play-all and clear-all controls; hidden while the list is empty.
     */
    private View mHeadLayout;
    /**
     * Icon of the start-all/pause-all toggle; playAllStatusChange sets it together with the label
     * below.
     */
    private ImageView mStartAllImg;
    private TextView mPlayAllTxt;
    /**
     * Holds the task list that the click handlers and download callbacks iterate; null until
     * onCreate assigns it.
     */
    private MusicPlayRecordAdapter mMusicPlayRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_download);

        mNotDataView = findViewById(R.id.music_play_record_not_data_txt);
        mHeadLayout = findViewById(R.id.music_play_record_play_head_layout);
        mPlayAllTxt = (TextView) findViewById(R.id.music_play_record_play_all_txt);
        mStartAllImg = (ImageView) findViewById(R.id.music_download_item_all_img);

        findViewById(R.id.music_play_record_back_img).setOnClickListener(this);
        findViewById(R.id.music_play_record_play_all_layout).setOnClickListener(this);
        findViewById(R.id.music_play_record_clear_all_txt).setOnClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.music_play_record_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMusicPlayRecordAdapter = new MusicPlayRecordAdapter();
        mRecyclerView.setAdapter(mMusicPlayRecordAdapter);

        // The listener is registered after the adapter exists because every callback reads the
        // adapter's list.
        initDownloadListener();
        refreshPlayStatus();
    }


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play_record_back_img:
                onBackPressed();
                break;
            case R.id.music_play_record_clear_all_txt: // 删除所有下载
                // Clearing needs confirmation; nothing is deleted if the dialog is dismissed.
                CommonSureDialog.show(UserMusicDownloadActivity.this, AppUtil.getString(R.string.cache_play_record_delete_hint_new), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // Iterates the adapter's current list, so only tasks loaded by the last
                        // refresh are deleted; the list is then re-read from the manager.
                        for (DownloadMusicInfo downloadMusicInfo : mMusicPlayRecordAdapter.getLocalMusicPlayInfos()) {
                            MusicDownloadTasksManager.getInstance().deleteDownloadTask(downloadMusicInfo);
                        }
                        refreshPlayStatus();
                    }
                });
                break;
            case R.id.music_play_record_play_all_layout: // 一键开始或一键暂停
                // playAllStatusChange returns true when every row counts as downloading, so the
                // toggle passes false and pauses; otherwise it passes true and starts all. With an
                // empty list both sizes are 0, so the result is a pause over nothing.
                changeAllDownloadStatus(!playAllStatusChange());
                break;
        }
    }

    /**
     * Reloads all music tasks from the manager and updates the header and empty-state views;
     * returns early while the adapter is null.
     */
    public void refreshPlayStatus() {
        if (mMusicPlayRecordAdapter == null) {
            return;
        }
        // setData also clears the downloading and holder lists; they refill as the rows are bound
        // again.
        mMusicPlayRecordAdapter.setData(MusicDownloadTasksManager.getInstance().getAllDownloadMusicInfo());
        // Right after setData the downloading list is empty, so a non-empty list first shows
        // start-all until the last row binds and the header is recomputed.
        playAllStatusChange();

        if (mMusicPlayRecordAdapter.getLocalMusicPlayInfos().size() <= 0) {
            mNotDataView.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.GONE);
        } else {
            mHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 全部任务下载中时显示一键暂停并返回true，反之显示一键开始并返回false
     */
    public boolean playAllStatusChange() {
        boolean allPlayStatus;
        // Compares counts only: with 3 loaded tasks of which 2 are recorded as downloading, 3 !=
        // 2, so the header offers start-all and the method returns false. The downloading list is
        // filled during binding and by row clicks, so rows not yet bound are not counted.
        if (mMusicPlayRecordAdapter.getLocalMusicPlayInfos().size() == mMusicPlayRecordAdapter.getDownloadingInfos().size()) {
            allPlayStatus = true;
            mPlayAllTxt.setText(R.string.music_play_record_pause_all);
            mStartAllImg.setImageResource(R.mipmap.home_focus_stop_small);
        } else {
            allPlayStatus = false;
            mStartAllImg.setImageResource(R.mipmap.home_focus_play_small);
            mPlayAllTxt.setText(R.string.music_play_record_start_all);
        }
        return allPlayStatus;
    }

    /***
     * 一键下载，一键暂停
     */
    public void changeAllDownloadStatus(boolean isDownload) {

        // Starting is delegated to the manager for all tasks, while pausing is done here one task
        // at a time.
        if (isDownload) {
            MusicDownloadTasksManager.getInstance().startAllDownloadTask();
        } else {
            // Only tasks whose FileDownloader status is one of the active states are paused; the
            // id is rebuilt from the same URL and path used when binding.
            for (DownloadMusicInfo downloadMusicInfo : mMusicPlayRecordAdapter.getLocalMusicPlayInfos()) {
                if (checkTaskDownloading(downloadMusicInfo)) {
                    int id = FileDownloadUtils.generateId(downloadMusicInfo.getRemoteUrl(), downloadMusicInfo.getLocalFilePath());
                    FileDownloader.getImpl().pause(id);
                }
            }
        }
        // Reloads the list so the rows and the header reflect the new states.
        refreshPlayStatus();
    }

    private void initDownloadListener() {
        // The callbacks match a task to a row by rebuilding each info's download id from its
        // remote URL and local path and comparing it with task.getId().
        MusicDownloadTasksManager.getInstance().setDownloadTaskListener(new DownloadTasksManager.DownloadTaskListener() {
            @Override
            public void completed(BaseDownloadTask task) {
                // A finished download reloads the whole list instead of patching one row.
                refreshPlayStatus();
                // Posts a VideoDeleteEvent on the default EventBus for its subscribers.
                EventBus.getDefault().post(new VideoDeleteEvent());
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                for (DownloadMusicInfo downloadMusicInfo : mMusicPlayRecordAdapter.getLocalMusicPlayInfos()) {
                    int musicDownloadId = FileDownloadUtils.generateId(downloadMusicInfo.getRemoteUrl(), downloadMusicInfo.getLocalFilePath());
                    if (musicDownloadId == task.getId()) {
                        // Sizes are written into the info and persisted on every progress
                        // callback, so reopening the screen shows the last known sizes.
                        downloadMusicInfo.setDownloadSize(soFarBytes);
                        downloadMusicInfo.setTotalSize(totalBytes);
                        PersistentUtils.update(downloadMusicInfo);
                        // Null when no bound holder carries this media id, for example after the
                        // list was reloaded and the row is not bound yet; the saved sizes are
                        // still updated.
                        MusicPlayRecordAdapter.MusicPlayRecordHolder taskHolder = mMusicPlayRecordAdapter.getDownloadHolder(downloadMusicInfo.getMediaId());
                        if (taskHolder != null) {
                            taskHolder.mProgressBar.setMax(100);
                            // Percent is computed in float: 3,000,000 of 4,000,000 bytes gives
                            // 0.75 * 100 = 75.
                            taskHolder.mProgressBar.setProgress((int) ((float) soFarBytes / totalBytes * 100));
                            taskHolder.mAuthorTxt.setText(VideoPlayRecordUtils.getFormatData(soFarBytes) + "/" + VideoPlayRecordUtils.getFormatData(totalBytes));
                            taskHolder.mNicknameTxt.setText(getString(R.string.cache_downloading));
                            taskHolder.mPlayImg.setImageResource(R.mipmap.icon_xiazaizhong);
                        }
                    }
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // An error changes only the status text and icon; progress and sizes stay as last
                // shown.
                for (DownloadMusicInfo downloadMusicInfo : mMusicPlayRecordAdapter.getLocalMusicPlayInfos()) {
                    int musicDownloadId = FileDownloadUtils.generateId(downloadMusicInfo.getRemoteUrl(), downloadMusicInfo.getLocalFilePath());
                    if (musicDownloadId == task.getId()) {
                        MusicPlayRecordAdapter.MusicPlayRecordHolder taskHolder = mMusicPlayRecordAdapter.getDownloadHolder(downloadMusicInfo.getMediaId());
                        if (taskHolder != null) {
                            taskHolder.mNicknameTxt.setText(R.string.tasks_manager_demo_status_error);
                            taskHolder.mPlayImg.setImageResource(R.mipmap.icon_bucunz);
                        }
                    }
                }
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Same progress display as the progress callback, but with the paused label and
                // icon and without persisting the sizes.
                for (DownloadMusicInfo downloadMusicInfo : mMusicPlayRecordAdapter.getLocalMusicPlayInfos()) {
                    int musicDownloadId = FileDownloadUtils.generateId(downloadMusicInfo.getRemoteUrl(), downloadMusicInfo.getLocalFilePath());
                    if (musicDownloadId == task.getId()) {
                        MusicPlayRecordAdapter.MusicPlayRecordHolder taskHolder = mMusicPlayRecordAdapter.getDownloadHolder(downloadMusicInfo.getMediaId());
                        if (taskHolder != null) {
                            taskHolder.mProgressBar.setMax(100);
                            taskHolder.mProgressBar.setProgress((int) ((float) soFarBytes / totalBytes * 100));
                            taskHolder.mAuthorTxt.setText(VideoPlayRecordUtils.getFormatData(soFarBytes) + "/" + VideoPlayRecordUtils.getFormatData(totalBytes));
                            taskHolder.mNicknameTxt.setText(getString(R.string.music_play_record_pause));
                            taskHolder.mPlayImg.setImageResource(R.mipmap.icon_znagting);
                        }
                    }
                }
            }

            // pending and warn leave the row unchanged.
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        });
    }

    /***
     * 判断当前的下载状态（是否处于下载中等状态）
     */
    public boolean checkTaskDownloading(DownloadMusicInfo localMusicPlayInfo) {
        int taskStatus = FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(localMusicPlayInfo.getRemoteUrl(), localMusicPlayInfo.getLocalFilePath()), localMusicPlayInfo.getLocalFilePath());
        // Pending, started, connected and progress count as downloading; paused, completed, error
        // and every other status return false.
        if (taskStatus == FileDownloadStatus.pending || taskStatus == FileDownloadStatus.started || taskStatus == FileDownloadStatus.connected || taskStatus == FileDownloadStatus.progress) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds DownloadMusicInfo rows, tracks which rows are downloading, and keeps bound holders so
     * download callbacks can update a visible row without rebinding it.
     */
    private class MusicPlayRecordAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

        /**
         * Current task list; its order defines the row positions.
         */
        private ArrayList<DownloadMusicInfo> mLocalMusicPlayInfos;
        /**
         * Filled by binding and row clicks and cleared by setData; its size is compared with the
         * task list to choose the header state.
         */
        private ArrayList<DownloadMusicInfo> mDownloadingInfos;                 // 下载中的任务
        /**
         * Holders bound so far, the most recently bound first.
         */
        private ArrayList<MusicPlayRecordHolder> mHolders;

        public MusicPlayRecordAdapter() {
            mLocalMusicPlayInfos = new ArrayList<>();
            mDownloadingInfos = new ArrayList<>();
            mHolders = new ArrayList<>();
        }

        /**
         * Replaces the whole list; the tracking lists are cleared because their entries belong to
         * the previous load.
         */
        public void setData(List<DownloadMusicInfo> localMusicPlayInfos) {
            mLocalMusicPlayInfos.clear();
            mDownloadingInfos.clear();
            mHolders.clear();
            mLocalMusicPlayInfos.addAll(localMusicPlayInfos);
            notifyDataSetChanged();
        }

        public ArrayList<DownloadMusicInfo> getLocalMusicPlayInfos() {
            return mLocalMusicPlayInfos;
        }

        public ArrayList<DownloadMusicInfo> getDownloadingInfos() {
            return mDownloadingInfos;
        }

        /**
         * Linear search by media id that returns the first match; because binding moves a holder
         * to the front, the most recently bound holder for that id wins.
         */
        public MusicPlayRecordHolder getDownloadHolder(int mediaId) {
            for (MusicPlayRecordHolder holder : mHolders) {
                if (holder.getMediaId() == mediaId) {
                    return holder;
                }
            }
            return null;
        }

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_music_download_item, parent, false);
            // Every row uses the same layout, so viewType is ignored.
            return new MusicPlayRecordHolder(parent.getContext(), view);
        }

        @Override
        public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
            bindMusicPlayRecordHolder((MusicPlayRecordHolder) holder, position);
        }

        private void bindMusicPlayRecordHolder(final MusicPlayRecordHolder holder, int position) {
            final DownloadMusicInfo localMusicPlayInfo = mLocalMusicPlayInfos.get(position);
            // Same id formula as the listener and checkTaskDownloading, so all three refer to the
            // same FileDownloader task.
            final int downloadId = FileDownloadUtils.generateId(localMusicPlayInfo.getRemoteUrl(), localMusicPlayInfo.getLocalFilePath());
            // getDownloadHolder matches on this id; a recycled holder takes the new row's id here.
            holder.setMediaId(localMusicPlayInfo.getMediaId());

            GlideImgManager.loadImage(holder.getContext(), localMusicPlayInfo.getCover(), holder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // checkTaskDownloading is queried separately for the icon, the downloading list and
            // the label.
            holder.mPlayImg.setImageResource(checkTaskDownloading(localMusicPlayInfo) ? R.mipmap.icon_xiazaizhong : R.mipmap.icon_znagting);

            // The contains check keeps an entry from being added twice when a row is rebound while
            // still downloading.
            if (checkTaskDownloading(localMusicPlayInfo) && !mDownloadingInfos.contains(localMusicPlayInfo)) {
                mDownloadingInfos.add(localMusicPlayInfo);
            }

            // 当前下载进度
            holder.mProgressBar.setProgress((int) ((float) localMusicPlayInfo.getDownloadSize() / localMusicPlayInfo.getTotalSize() * 100));
            holder.mAuthorTxt.setText(VideoPlayRecordUtils.getFormatData(localMusicPlayInfo.getDownloadSize()) + "/" + VideoPlayRecordUtils.getFormatData(localMusicPlayInfo.getTotalSize()));
            holder.mNameTxt.setText(localMusicPlayInfo.getName());
            holder.mNicknameTxt.setText(checkTaskDownloading(localMusicPlayInfo) ? R.string.cache_downloading : R.string.music_play_record_pause);

            // 下载开启或停止
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this row: an active task is paused and dropped from the downloading
                    // list; a task in any other state is started through the manager and recorded
                    // as downloading.
                    if (checkTaskDownloading(localMusicPlayInfo)) {
                        FileDownloader.getImpl().pause(downloadId);
                        mDownloadingInfos.remove(localMusicPlayInfo);
                    } else {
                        MusicDownloadTasksManager.getInstance().startTask(localMusicPlayInfo);
                        // Recorded at once so the header reflects the start before any download
                        // callback arrives.
                        mDownloadingInfos.add(localMusicPlayInfo);
                    }
                    // Only the header is recomputed here; the row's icon and label change when the
                    // download callbacks arrive.
                    playAllStatusChange();
                }
            });

            // 删除单条下载音乐
            holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonSureDialog.show(UserMusicDownloadActivity.this, AppUtil.getString(R.string.cache_play_record_delete_hint_new), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Deletes only this task, then reloads the full list.
                            MusicDownloadTasksManager.getInstance().deleteDownloadTask(localMusicPlayInfo);
                            refreshPlayStatus();
                        }
                    });
                }
            });

            // Removing before inserting keeps each holder object in the list once, now at the
            // front.
            mHolders.remove(holder);
            mHolders.add(0, holder);
            // Once the last position is bound, the downloading list holds every bound active row,
            // so the header is recomputed.
            if (position == mLocalMusicPlayInfos.size() - 1) {
                playAllStatusChange();
            }
        }

        @Override
        public int getItemCount() {
            return mLocalMusicPlayInfos.size();
        }

        /**
         * Caches the row's child views; the download callbacks write to these fields directly.
         */
        public class MusicPlayRecordHolder extends CommRecyclerViewHolder {

            private ImageView mCoverImg;
            private ImageView mPlayImg;
            private ImageView mDeleteImg;
            private TextView mNameTxt;
            private TextView mNicknameTxt;
            private TextView mAuthorTxt;
            private ProgressBar mProgressBar;

            /**
             * Media id of the row currently bound to this holder, matched by getDownloadHolder.
             */
            private int mediaId;

            public void setMediaId(int mediaId) {
                this.mediaId = mediaId;
            }

            public int getMediaId() {
                return mediaId;
            }

            public MusicPlayRecordHolder(Context context, View itemView) {
                super(context, itemView);
                mCoverImg = (ImageView) getView(R.id.music_play_record_item_cover_img);
                mPlayImg = (ImageView) getView(R.id.music_play_record_item_play_img);
                mDeleteImg = (ImageView) getView(R.id.music_download_item_delete_img);
                mNameTxt = (TextView) getView(R.id.music_play_record_item_name_txt);
                mNicknameTxt = (TextView) getView(R.id.music_play_record_item_nickname);
                mAuthorTxt = (TextView) getView(R.id.music_play_record_item_author);
                mProgressBar = (ProgressBar) getView(R.id.music_download_item_task_pro);
            }
        }
    }
}
