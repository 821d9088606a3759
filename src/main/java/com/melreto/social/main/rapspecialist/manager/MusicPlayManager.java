/*
 * Keeps one shared music player for the app: a play list, a shuffled copy of it, an index into
 * whichever list the current mode uses, and the detail of the track now loaded, all driving a
 * single Android MediaPlayer. Callers hand over a list and a position, then playNext, playPre,
 * playThis or notifyMusicPlayBean resolve the index to a media id. getMusicDetail turns that id
 * into a detail, from a finished download, the server or both, and startPlay and confirmPlay open
 * it from disk or by URL. Each state change goes out as a MusicPlayStatusType on one app-wide
 * broadcast action, and a Handler polls the play position once a second. The play mode is saved
 * through CacheUtil and read back when the instance is built.
 */
package com.melreto.social.main.rapspecialist.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.DownloadMusicInfo;
import com.melreto.social.bean.LocalMusicPlayInfo;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rapspecialist.MusicPlayActivity;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayDetailBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MusicPlayManager {

    /**
     * The only message code posted to mHandler; every play path removes pending copies before
     * posting again, so at most one once-a-second polling chain runs.
     */
    private final int PLAY_HANDLER_STATUS = 1001;
    /**
     * Storage key for the mode's int value (1, 2 or 3); the constructor reads it with default 0,
     * which maps to RANDOM.
     */
    private final String PLAY_MODE_KEY = "PLAY_MODE_KEY";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static MusicPlayManager mInstance;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Used only by the download-before-play branch of startPlay; a still-running task is paused
     * before a new one replaces it.
     */
    private BaseDownloadTask mDownloadTask;

    /**
     * The caller's list reference is kept as given, so deleteMusic and currentMusicError remove
     * entries from that same list object.
     */
    private ArrayList<MusicPlayBean> mMusicPlayList; // 播放列表
    private MusicPlayDetailBean mMusicPlayDetailBean; // 当前播放的详情
    /**
     * Indexes mRandomMusicPlayList in RANDOM mode and mMusicPlayList otherwise; changePlayMode
     * remaps it when the mode switches so the same track stays current.
     */
    private int mCurrentPlayPosition; // 当前播放位置

    private ProgressHandler mHandler;
    /**
     * Media id of the last track sent by the progress report, so one track is not reported again
     * until another track has been reported.
     */
    private int mReportedMusicId; // 上报音乐ID

    /**
     * Means playback is wanted, not that audio is running: confirmPlay sets it before preparation
     * ends, and onPrepared only starts the player if it is still true.
     */
    private boolean isPlaying; // 是否正在播放
    /**
     * False while preparing or seeking; the progress ticks and the completion handler do nothing
     * until it is true again.
     */
    private boolean isMusicPrepared; // 音乐是否准备就绪
    private boolean isShareRedShow = true; // 是否显示分享红点
    private boolean isVideoShareRedShow = true;
    private PlayMode mCurrentPlayMode = PlayMode.RANDOM;

    private OnMusicPlatProgressListener mOnMusicPlatProgressListener;

    /**
     * Same value in every instance; registerReceiver filters on it and both sendBroadcast
     * overloads use it.
     */
    public final String BROADCAST_ACTION = MusicPlayManager.class.getName() + ".MusicPlayStatusType";

    /**
     * On track completion, ONLY replays the same URL, while CIRCULATION and RANDOM move on through
     * playNext; the int value is what gets saved.
     */
    public enum PlayMode {
        ONLY(1),
        CIRCULATION(2),
        RANDOM(3);

        private int mValue;

        PlayMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Sent as the Serializable extra "type"; the groups cover playback, list or data loading, and
     * download task results.
     */
    public enum MusicPlayStatusType {
        MusicPlayStatusTypeStart,
        MusicPlayStatusTypePlay,
        MusicPlayStatusTypePause,
        MusicPlayStatusTypeStop,

        MusicPlayStatusTypeSeekTo,
        MusicPlayStatusTypeNext,
        MusicPlayStatusTypePre,

        MusicPlayStatusTypeLoadDataFinish,
        MusicPlayStatusTypeLoadDataRefresh,
        MusicPlayStatusTypeLoadDataError,
        MusicPlayStatusTypeRefresh,
        MusicPlayStatusTypeDelete,
        MusicPlayStatusTypeListNull,
        MusicPlayStatusTypeChangePlayMode,
        MusicPlayStatusTypeListRefresh,

        MusicDownloadAddTaskFinish,
        MusicDownloadAddTaskError,
        MusicDownloadAddTaskExist,
        MusicDownloadAddFileExist,
        MusicDownloadFinish,
        MusicDownloadDeleteFinish,
        MusicDownloadDeleteError
    }

    /**
     * The first call also builds the ProgressHandler, and a no-argument Handler binds to the
     * calling thread's Looper, so that first call must come from a thread with a Looper.
     */
    public static MusicPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (MusicPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicPlayManager();
                }
            }
        }
        return mInstance;
    }

    public void setOnMusicPlatProgressListener(OnMusicPlatProgressListener onMusicPlatProgressListener) {
        mOnMusicPlatProgressListener = onMusicPlatProgressListener;
    }

    public void setShareRedShow(boolean isShow) {
        isShareRedShow = isShow;
    }

    public boolean isShareRedShow() {
        return isShareRedShow;
    }

    public void setVideoShareRedShow(boolean isShow) {
        isVideoShareRedShow = isShow;
    }

    public boolean isVideoShareRedShow() {
        return isVideoShareRedShow;
    }

    public void startMusicPlayActivity(Context context, ArrayList<MusicPlayBean> list, int position) {
        // Data is requested only when a list is passed; with null the existing queue and index are
        // left as they are.
        startMusicPlayActivity(context, list, position, list != null);
    }

    /**
     * A non-null list replaces the queue and always reshuffles, so the random order changes on
     * every new list.
     */
    public void startMusicPlayActivity(Context context, ArrayList<MusicPlayBean> list, int position, boolean isRequestData) {
        if (list != null) {
            mMusicPlayList = list;
            shuffleDataAndAddToQueue(true);
        }

        if (isRequestData) {
            if (mCurrentPlayMode == PlayMode.RANDOM) {
                initRandomPlayPosition(position);
            } else {
                mCurrentPlayPosition = position;
            }
        }

        Intent intent = new Intent(context, MusicPlayActivity.class);
        // Only an Activity context can start an activity without FLAG_ACTIVITY_NEW_TASK; any other
        // context gets the flag.
        if (context instanceof Activity) {
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("isRequestData", isRequestData);
        context.startActivity(intent);
    }

    /**
     * Maps a position in the ordered list to the index of the same bean in the shuffled list. For
     * example, with ordered [A,B,C], shuffled [C,A,B] and position 1 (B), the result is 2. If the
     * position is out of range, the raw position is used. The result is then clamped: size or more
     * becomes 0, and -1 (not found) becomes the last index.
     */
    public void initRandomPlayPosition(int position) {
        MusicPlayBean musicPlayBean = null;
        if (mMusicPlayList.size() > position) {
            musicPlayBean = mMusicPlayList.get(position);
        }

        if (musicPlayBean != null) {
            mCurrentPlayPosition = mRandomMusicPlayList.indexOf(musicPlayBean);
        } else {
            mCurrentPlayPosition = position;
        }

        if (mRandomMusicPlayList != null && mRandomMusicPlayList.size() <= mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        } else if (mCurrentPlayPosition < 0) {
            mCurrentPlayPosition = mRandomMusicPlayList.size() - 1;
        }
    }

    /**
     * Same list and index setup as startMusicPlayActivity, but it always sets the index and
     * launches nothing.
     */
    public void setMusicPlayBean(ArrayList<MusicPlayBean> list, int position) {
        if (list != null) {
            mMusicPlayList = list;
            shuffleDataAndAddToQueue(true);
        }

        if (mCurrentPlayMode == PlayMode.RANDOM) {
            initRandomPlayPosition(position);
        } else {
            mCurrentPlayPosition = position;
        }
    }

    public ArrayList<MusicPlayBean> getMusicPlayList() {
        return mMusicPlayList;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean isExistPlay() {
        if (mMusicPlayList != null && !mMusicPlayList.isEmpty()) {
            return true;
        }
        return false;
    }

    public MusicPlayDetailBean getMusicPlayDetailBean() {
        return mMusicPlayDetailBean;
    }

    /**
     * Picks from the shuffled list in RANDOM mode and the ordered one otherwise. As a side effect
     * it resets an index of size or more to 0, and it returns null when the active list is null or
     * empty.
     */
    public MusicPlayBean getCurrentMusicPlayBean() {
        MusicPlayBean playBean = null;
        if (mCurrentPlayMode == PlayMode.RANDOM) {
            if (mRandomMusicPlayList != null && mRandomMusicPlayList.size() <= mCurrentPlayPosition) {
                mCurrentPlayPosition = 0;
            }

            if (mRandomMusicPlayList != null && mRandomMusicPlayList.size() > 0) {
                playBean = mRandomMusicPlayList.get(mCurrentPlayPosition);
            }
        } else {
            if (mMusicPlayList != null && mMusicPlayList.size() <= mCurrentPlayPosition) {
                mCurrentPlayPosition = 0;
            }

            if (mMusicPlayList != null && mMusicPlayList.size() > 0) {
                playBean = mMusicPlayList.get(mCurrentPlayPosition);
            }
        }
        return playBean;
    }

    /**
     * Cycles ONLY, CIRCULATION, RANDOM, then back to ONLY. The current bean is read before the
     * switch so the index can be remapped to that same track in the new list.
     */
    public void changePlayMode() {
        MusicPlayBean playBean = getCurrentMusicPlayBean();
        switch (mCurrentPlayMode) {
            case ONLY:
                mCurrentPlayMode = PlayMode.CIRCULATION;
                break;
            case CIRCULATION:
                mCurrentPlayMode = PlayMode.RANDOM;
                break;
            case RANDOM:
                mCurrentPlayMode = PlayMode.ONLY;
                break;
            default:
                break;
        }
        // Saved before anything else so a later constructor call restores the new mode.
        CacheUtil.putInt(AppUtil.getApplicationContext(), PLAY_MODE_KEY, mCurrentPlayMode.getValue());
        if (mCurrentPlayMode == PlayMode.RANDOM) {
            // Leaving CIRCULATION, the index is still an ordered-list position, which is what
            // initRandomPlayPosition expects.
            initRandomPlayPosition(mCurrentPlayPosition);
        } else {
            if (playBean != null) {
                // Leaving RANDOM, the bean's ordered index replaces its shuffled one. For example,
                // shuffled [C,A,B] at 0 (C) with ordered [A,B,C] gives 2.
                mCurrentPlayPosition = mMusicPlayList.indexOf(playBean);
                if (mMusicPlayList != null && mMusicPlayList.size() <= mCurrentPlayPosition) {
                    mCurrentPlayPosition = 0;
                } else if (mCurrentPlayPosition < 0) {
                    mCurrentPlayPosition = mMusicPlayList.size() - 1;
                }
            } else {
                mCurrentPlayPosition = 0;
            }
        }

        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeChangePlayMode);
    }

    public PlayMode getCurrentPlayMode() {
        return mCurrentPlayMode;
    }

    /**
     * Releases the current player (broadcasting Stop) before fetching the detail of whatever the
     * index now points at; playback then starts asynchronously from getMusicDetail.
     */
    public void notifyMusicPlayBean() {
        stopPlay();
        MusicPlayBean playBean = getCurrentMusicPlayBean();
        if (playBean != null) {
            getMusicDetail(playBean.getMediaId());
        }
    }

    /**
     * Finds the ordered index by media id and falls back to 0 when no entry matches. The list is
     * then reshuffled before the index is mapped.
     */
    public void playMusicBean(MusicPlayBean musicPlayBean) {
        int position = 0;
        for (MusicPlayBean playBean : mMusicPlayList) {
            if (musicPlayBean.getMediaId() == playBean.getMediaId()) {
                position = mMusicPlayList.indexOf(playBean);
                break;
            }
        }

        shuffleDataAndAddToQueue(true);

        if (mCurrentPlayMode == PlayMode.RANDOM) {
            initRandomPlayPosition(position);
        } else {
            mCurrentPlayPosition = position;
        }

        notifyMusicPlayBean();
    }

    /**
     * An empty list stops and broadcasts ListNull; a null list skips that check. Bounds use the
     * ordered list's size even in RANDOM mode, which works because both lists are rebuilt together
     * and entries are removed from both. For example, with size 3, index 2 becomes 3 and wraps to
     * 0.
     */
    public void playNext() {
        if (mMusicPlayList != null && mMusicPlayList.isEmpty()) {
            stopPlay();
            sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeListNull);
            return;
        }
        mCurrentPlayPosition++;
        // Dropping the pending tick keeps the old polling chain from reading a player that is
        // about to be replaced.
        if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
            mHandler.removeMessages(PLAY_HANDLER_STATUS);
        }
        if (mMusicPlayList != null && mMusicPlayList.size() <= mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        } else if (mCurrentPlayPosition < 0) {
            mCurrentPlayPosition = mMusicPlayList.size() - 1;
        }

        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeNext);
        if (mCurrentPlayMode == PlayMode.RANDOM) {
            getMusicDetail(mRandomMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        } else {
            getMusicDetail(mMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        }
    }

    /**
     * Going back from index 0 gives -1, which wraps to size - 1. Unlike playNext, it sends no
     * broadcast before fetching.
     */
    public void playPre() {
        if (mMusicPlayList != null && mMusicPlayList.isEmpty()) {
            stopPlay();
            sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeListNull);
            return;
        }
        mCurrentPlayPosition--;
        if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
            mHandler.removeMessages(PLAY_HANDLER_STATUS);
        }
        if (mMusicPlayList != null && mMusicPlayList.size() <= mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        } else if (mCurrentPlayPosition < 0) {
            mCurrentPlayPosition = mMusicPlayList.size() - 1;
        }

        if (mCurrentPlayMode == PlayMode.RANDOM) {
            getMusicDetail(mRandomMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        } else {
            getMusicDetail(mMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        }
    }

    /**
     * Plays the entry at the unchanged index. After currentMusicError removes the current entry,
     * the following track has slid into that index; if the removed one was last, the index wraps
     * to 0.
     */
    public void playThis() {
        if (mMusicPlayList != null && mMusicPlayList.isEmpty()) {
            stopPlay();
            sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeListNull);
            return;
        }
        if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
            mHandler.removeMessages(PLAY_HANDLER_STATUS);
        }
        if (mMusicPlayList != null && mMusicPlayList.size() <= mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        } else if (mCurrentPlayPosition < 0) {
            mCurrentPlayPosition = mMusicPlayList.size() - 1;
        }

        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeNext);
        if (mCurrentPlayMode == PlayMode.RANDOM) {
            getMusicDetail(mRandomMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        } else {
            getMusicDetail(mMusicPlayList.get(mCurrentPlayPosition).getMediaId());
        }
    }

    /**
     * MediaPlayer.seekTo takes milliseconds. Clearing isMusicPrepared pauses ticks and the
     * completion handler until onSeekComplete sets it back and restarts polling.
     */
    public void seekTo(int progress) {
        if (mMediaPlayer != null) {
            if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
                mHandler.removeMessages(PLAY_HANDLER_STATUS);
            }
            isMusicPrepared = false;
            mMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Toggles play and pause. With no player and nothing playing, it starts the current detail
     * from scratch instead.
     */
    public void pausePlay() {
        if (mMediaPlayer == null && !isPlaying) {
            startPlay();
        } else {
            if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
                mHandler.removeMessages(PLAY_HANDLER_STATUS);
            }

            if (isPlaying) {
                mAudioManager.abandonAudioFocus(null);
                mMediaPlayer.pause();
                sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypePause);
            } else {
                // When paused before preparation has finished, nothing starts here, but the flip
                // below still sets isPlaying to true, so onPrepared starts playback once ready.
                if (isMusicPrepared) {
                    mAudioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    mMediaPlayer.start();
                    mHandler.sendEmptyMessage(PLAY_HANDLER_STATUS);
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypePlay);
                }
            }
            isPlaying = !isPlaying;
        }
    }

    /**
     * Does nothing without a detail or a remote URL. A local path is preferred over streaming the
     * URL, except on the matched manufacturer at API 26 or above with no local copy, where the
     * file is downloaded first and played from disk.
     */
    public void startPlay() {
        if (mMusicPlayDetailBean != null && !TextUtils.isEmpty(mMusicPlayDetailBean.getRemoteUrl())) {
            VideoPlayRecordUtils.addMusicPlayRecordCache(mMusicPlayDetailBean);
            if (Build.MANUFACTURER.contains("HUAWEI") && Build.VERSION.SDK_INT >= 26 && TextUtils.isEmpty(mMusicPlayDetailBean.getLocalPath())) {
                // Only one download may feed confirmPlay at a time, so a running one is paused
                // first.
                if (mDownloadTask != null && mDownloadTask.isRunning()) {
                    mDownloadTask.pause();
                }
                String path = getMusicDownloadPath(mMusicPlayDetailBean.getName());
                mDownloadTask = FileDownloader.getImpl().create(mMusicPlayDetailBean.getRemoteUrl())
                        .setMinIntervalUpdateSpeed(100)
                        .setPath(path);
                mDownloadTask.setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The downloaded file's path becomes the data source.
                        confirmPlay(task.getPath());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On download failure only a toast is shown and playback never begins.
                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.rap_specialist_music_play_error_net);

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
                mDownloadTask.start();
            } else {
                confirmPlay(TextUtils.isEmpty(mMusicPlayDetailBean.getLocalPath())? mMusicPlayDetailBean.getRemoteUrl() : mMusicPlayDetailBean.getLocalPath());
            }
        }
    }

    /**
     * Builds "<dir>/<name>.mp3" and keeps it only if its canonical form stays inside the download
     * directory. For example, the name "a/../../b" resolves outside it, so the fallback keeps only
     * the last component, "b.mp3", under the directory. An IOException also leads to the fallback.
     */
    private String getMusicDownloadPath(String name) {
        String fileName = name + ".mp3";
        String path = Constant.MUSIC_DOWNLOAD_PATH + File.separator + fileName;
        try {
            String basePath = new File(Constant.MUSIC_DOWNLOAD_PATH + File.separator).getCanonicalPath();
            // The trailing separator keeps a sibling such as "<dir>x" from passing the startsWith
            // test.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (new File(path).getCanonicalPath().startsWith(prefix)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Constant.MUSIC_DOWNLOAD_PATH + File.separator + new File(fileName).getName();
    }

    /**
     * Releases any current player (reporting its stop first), then builds and prepares a new one
     * asynchronously. An IOException from setDataSource is only logged, after Start has already
     * been broadcast.
     */
    public void confirmPlay(final String playUrl) {
        try {
            isMusicPrepared = false;
            if (mMediaPlayer != null) {
                addStopEvent();
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            // Set before preparing so onPrepared starts playback, unless pausePlay or stopPlay
            // clears it in the meantime.
            isPlaying = true;
            sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeStart);
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            mMediaPlayer.setDataSource(playUrl);
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isMusicPrepared = true;
                    if (isPlaying) {
                        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        mMediaPlayer.start();
                        // 防止handler 缓存太多事件
                        if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
                            mHandler.removeMessages(PLAY_HANDLER_STATUS);
                        }
                        mHandler.sendEmptyMessage(PLAY_HANDLER_STATUS);
                        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypePlay);
                    }
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // does nothing here while isMusicPrepared is still false.
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypePause);
                    return false;
                }
            });

            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    DebugTool.warn("mMediaPlayer:onSeekComplete --> 111Melreto");
                    // Marks the player ready again and restarts the tick chain that seekTo
                    // removed.
                    isMusicPrepared = true;
                    mHandler.sendEmptyMessage(PLAY_HANDLER_STATUS);
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    DebugTool.warn("mMediaPlayer:onCompletion --> 111Melreto");
                    // Completion that arrives during a seek or an unfinished preparation is
                    // ignored. In ONLY mode the same URL is replayed on a fresh player; otherwise
                    // the queue advances.
                    if (isMusicPrepared) {
                        isPlaying = false;
                        if (mCurrentPlayMode == PlayMode.ONLY) {
                            confirmPlay(playUrl);
                        } else {
                            playNext();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isPlaying is cleared first so a pending onPrepared will not start the player. Stop is
     * broadcast even when no player existed.
     */
    public void stopPlay() {
        isPlaying = false;
        if (mMediaPlayer != null) {
            // 防止handler 缓存太多事件
            if (mHandler.hasMessages(PLAY_HANDLER_STATUS)) {
                mHandler.removeMessages(PLAY_HANDLER_STATUS);
            }
            addStopEvent();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeStop);
    }

    /**
     * Reports the detail's duration together with the live player position, so callers must run it
     * before stop and release; confirmPlay and stopPlay both do. Exceptions are only logged.
     */
    public void addStopEvent() {
        if (mMusicPlayDetailBean != null && mMusicPlayDetailBean != null) {
            try {
                int playDuration = (int) (mMusicPlayDetailBean.getFormatDuration());
                int startTime = 0;
                PageEventReport.reportMediaEvent(mMusicPlayDetailBean.getMediaId(), 2, startTime, playDuration, getPlayCurrentDuration(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the detail and pauses when the deleted id is current, then removes every entry with
     * that id from mMusicPlayList and from the shuffled list.
     */
    public void deleteMusic(int mediaId) {
        if (mMusicPlayDetailBean != null && mMusicPlayDetailBean.getMediaId() == mediaId) {
            mMusicPlayDetailBean = null;
            if (isPlaying()) {
                pausePlay();
            }
        }

        Iterator<MusicPlayBean> iterator = mMusicPlayList.iterator();
        while (iterator.hasNext()) {
            MusicPlayBean playBean = iterator.next();
            if (playBean.getMediaId() == mediaId) {
                iterator.remove();
                // Removing from the shuffled list as well keeps both lists the same size, which
                // the bounds checks in the play methods rely on.
                mRandomMusicPlayList.remove(playBean);
            }
        }
        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeDelete);
    }

    /**
     * Position in milliseconds, or 0 when there is no player; any exception from the player is
     * logged and also gives 0.
     */
    public int getPlayCurrentDuration() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isMusicPrepared() {
        return isMusicPrepared;
    }

    /**
     * Without a detail or a URL, it broadcasts AddTaskError.
     */
    public void commitDownload() {
        if (mMusicPlayDetailBean == null || TextUtils.isEmpty(mMusicPlayDetailBean.getRemoteUrl())) {
            sendBroadcast(MusicPlayStatusType.MusicDownloadAddTaskError);
            return;
        }

        DownloadMusicInfo downloadMusicInfo = valueOfMusicBean(mMusicPlayDetailBean);
        String[] urlSplit = downloadMusicInfo.getRemoteUrl().split("\\.");
        // The suffix is the text after the URL's last dot. For example, "song.m4a" gives "m4a",
        // while anything longer than 8 characters falls back to "mp3".
        String suffix = urlSplit[urlSplit.length - 1];
        if (suffix.length() > 8) {
            suffix = "mp3";
        }

        // The mediaId_timestamp file name keeps repeated downloads of one track from sharing a
        // path.
        downloadMusicInfo.setLocalFilePath(Constant.DOWNLOAD_PATH + File.separator + downloadMusicInfo.getMediaId() + "_" + System.currentTimeMillis() + "." + suffix);
        // Results 2, 1 and 3 map to FileExist, TaskExist and Error; any other value is broadcast
        // as AddTaskFinish.
        int result = MusicDownloadTasksManager.getInstance().addDownloadTask(downloadMusicInfo);
        if (result == 2) {
            sendBroadcast(MusicPlayStatusType.MusicDownloadAddFileExist);
            return;
        } else if (result == 1) {
            sendBroadcast(MusicPlayStatusType.MusicDownloadAddTaskExist);
            return;
        } else if (result == 3) {
            sendBroadcast(MusicPlayStatusType.MusicDownloadAddTaskError);
            return;
        } else {
            sendBroadcast(MusicPlayStatusType.MusicDownloadAddTaskFinish);
            return;
        }
    }

    public void deleteDownloadFile() {
        // Looks up the download record by the current list entry's media id, not by the loaded
        // detail.
        DownloadMusicInfo downloadMusicInfo = MusicDownloadTasksManager.getInstance().getDownloadMusicInfo(getCurrentMusicPlayBean().getMediaId());
        if (downloadMusicInfo != null) {
            MusicDownloadTasksManager.getInstance().deleteDownloadTask(downloadMusicInfo);
            sendBroadcast(MusicPlayStatusType.MusicDownloadDeleteFinish);
        } else {
            sendBroadcast(MusicPlayStatusType.MusicDownloadDeleteError);
        }
    }

    /**
     * Always a non-null list holding the same beans as mMusicPlayList in shuffled order;
     * mRandomMusicPlayList is rebuilt by each shuffle.
     */
    private ArrayList<MusicPlayBean> mRandomMusicPlayList = new ArrayList<>(); // 随机播放列表

    /**
     * Copies the ordered list, then swaps each index i with a random index in [0, size). For
     * example, with size 3, i=0 might swap with 2, then i=1 with 1, and so on.
     */
    public void shuffleDataAndAddToQueue(boolean isAddToqueue) {
        mRandomMusicPlayList.clear();
        mRandomMusicPlayList.addAll(mMusicPlayList);

        int size = mRandomMusicPlayList.size();
        // 对列表初始化顺序打乱处理
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int randomPosition = random.nextInt(size);
            Collections.swap(mRandomMusicPlayList, i, randomPosition);
        }
    }

    /**
     * A finished download is played at once from its stored fields, and the server detail is still
     * requested. On success the server data then only replaces the detail and keeps the local
     * path, without restarting playback. Without a download, playback waits for the server
     * response.
     */
    public void getMusicDetail(int mediaId) {
        final DownloadMusicInfo downloadMusicInfo = MusicDownloadTasksManager.getInstance().getDownloadFinishMusicInfo(mediaId);
        if (downloadMusicInfo != null) {
            mMusicPlayDetailBean = valueOfDownloadBean(downloadMusicInfo);
            mMusicPlayDetailBean.setLocalPath(downloadMusicInfo.getLocalFilePath());
            sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeLoadDataFinish);
            startPlay();
        }
        RapSpecialistManager.getInstance().getMusicPlayDetail(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, mediaId, new PostUI<MusicPlayDetailBean>() {

            @Override
            public void onSucceed(HttpResponseData<MusicPlayDetailBean> data) {
                if (downloadMusicInfo != null) {
                    // 后台刷新
                    mMusicPlayDetailBean = data.getData();
                    mMusicPlayDetailBean.setLocalPath(downloadMusicInfo.getLocalFilePath());
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeLoadDataRefresh);
                } else {
                    mMusicPlayDetailBean = data.getData();
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeLoadDataFinish);
                    startPlay();
                }

                // Fills any missing display fields of the entry that is current when the response
                // arrives, then asks lists to refresh.
                MusicPlayBean musicPlayBean = getCurrentMusicPlayBean();
                if (TextUtils.isEmpty(musicPlayBean.getName()) || TextUtils.isEmpty(musicPlayBean.getNickname())
                        || TextUtils.isEmpty(musicPlayBean.getCover()) || TextUtils.isEmpty(musicPlayBean.getAuthor())) {
                    musicPlayBean.setName(mMusicPlayDetailBean.getName());
                    musicPlayBean.setNickname(mMusicPlayDetailBean.getNickname());
                    musicPlayBean.setCover(mMusicPlayDetailBean.getCover());
                    musicPlayBean.setAuthor(mMusicPlayDetailBean.getAuthor());
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeListRefresh);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures are ignored when a local copy is already playing.
                if (downloadMusicInfo == null) {
                    stopPlay();
                    // For these two codes the message is replaced with the app's string, and the
                    // failing entry is dropped before moving on.
                    if (code == 1002 || code == 1003) {
                        msg = AppUtil.getString(R.string.music_play_music_nonentity);
                        currentMusicError();
                    }
                    sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeLoadDataError, msg);
                }
            }
        });
    }

    /**
     * Removes the current entry from both lists, then plays whatever now sits at the same index.
     * For example, [A,B,C] at 1 (B) becomes [A,C], and index 1 then plays C; if B had been last,
     * index 2 wraps to 0.
     */
    public void currentMusicError() {
        MusicPlayBean musicPlayBean = getCurrentMusicPlayBean();
        mMusicPlayList.remove(musicPlayBean);
        mRandomMusicPlayList.remove(musicPlayBean);
        sendBroadcast(MusicPlayStatusType.MusicPlayStatusTypeListRefresh);
        playThis();
    }

    /**
     * Copies each entry's fields into a new MusicPlayBean; an empty input gives an empty list.
     */
    public static ArrayList<MusicPlayBean> valueOfBean(List<RapSpecialistRankingBean.MediaInfoBean> beans) {
        ArrayList<MusicPlayBean> musicPlayBeans = new ArrayList<>();
        for (RapSpecialistRankingBean.MediaInfoBean bean : beans) {
            MusicPlayBean musicPlayBean = new MusicPlayBean();
            musicPlayBean.setUid(bean.getUid());
            musicPlayBean.setCover(bean.getCover());
            musicPlayBean.setIsFollow(bean.isIsFollow());
            musicPlayBean.setIsLike(bean.isIsLike());
            musicPlayBean.setMediaId(bean.getMediaId());
            musicPlayBean.setName(bean.getName());
            musicPlayBean.setNickname(bean.getNickname());
            musicPlayBean.setRemoteUrl(bean.getRemoteUrl());
            musicPlayBean.setAuthor(bean.getAuthor());
            musicPlayBeans.add(musicPlayBean);
        }
        return musicPlayBeans;
    }

    public static ArrayList<MusicPlayBean> valueOfHotDJBean(List<RankingsHotDJBean> beans) {
        ArrayList<MusicPlayBean> musicPlayBeans = new ArrayList<>();
        for (RankingsHotDJBean bean : beans) {
            MusicPlayBean musicPlayBean = new MusicPlayBean();
            musicPlayBean.setUid(bean.getUid());
            musicPlayBean.setCover(bean.getCover());
            musicPlayBean.setIsFollow(bean.isIsFollow());
            musicPlayBean.setIsLike(bean.isIsLike());
            musicPlayBean.setMediaId(bean.getMediaId());
            musicPlayBean.setName(bean.getName());
            musicPlayBean.setNickname(bean.getNickname());
            musicPlayBean.setRemoteUrl(bean.getRemoteUrl());
            musicPlayBean.setAuthor(bean.getAuthor());
            musicPlayBeans.add(musicPlayBean);
        }
        return musicPlayBeans;
    }

    /**
     * A new record starts with download status 0; the local file path is set later by
     * commitDownload.
     */
    public static DownloadMusicInfo valueOfMusicBean(MusicPlayDetailBean musicPlayDetailBean) {
        DownloadMusicInfo downloadMusicInfo = new DownloadMusicInfo();
        downloadMusicInfo.setMediaId(musicPlayDetailBean.getMediaId());
        downloadMusicInfo.setUid(musicPlayDetailBean.getUid());
        downloadMusicInfo.setName(musicPlayDetailBean.getName());
        downloadMusicInfo.setNickname(musicPlayDetailBean.getNickname());
        downloadMusicInfo.setAuthor(musicPlayDetailBean.getAuthor());
        downloadMusicInfo.setCover(musicPlayDetailBean.getCover());
        downloadMusicInfo.setFormatDuration(musicPlayDetailBean.getFormatDuration());
        downloadMusicInfo.setRemoteUrl(musicPlayDetailBean.getRemoteUrl());
        downloadMusicInfo.setRapLrc(musicPlayDetailBean.getRapLrc());
        downloadMusicInfo.setDownloadStatus(0);
        return downloadMusicInfo;
    }

    /**
     * isFollow is not copied from local records.
     */
    public static ArrayList<MusicPlayBean> valueOfLocalBean(ArrayList<LocalMusicPlayInfo> beans) {
        ArrayList<MusicPlayBean> musicPlayBeans = new ArrayList<>();
        for (LocalMusicPlayInfo bean : beans) {
            MusicPlayBean musicPlayBean = new MusicPlayBean();
            musicPlayBean.setUid(bean.getUid());
            musicPlayBean.setCover(bean.getCover());
            musicPlayBean.setIsLike(bean.isIsLike());
            musicPlayBean.setMediaId(bean.getMediaId());
            musicPlayBean.setName(bean.getName());
            musicPlayBean.setNickname(bean.getNickname());
            musicPlayBean.setRemoteUrl(bean.getNickname());
            musicPlayBean.setAuthor(bean.getAuthor());
            musicPlayBeans.add(musicPlayBean);
        }
        return musicPlayBeans;
    }

    public static ArrayList<MusicPlayBean> valueOfDownloadLocalBean(ArrayList<DownloadMusicInfo> beans) {
        ArrayList<MusicPlayBean> musicPlayBeans = new ArrayList<>();
        for (DownloadMusicInfo bean : beans) {
            MusicPlayBean musicPlayBean = new MusicPlayBean();
            musicPlayBean.setUid(bean.getUid());
            musicPlayBean.setCover(bean.getCover());
            musicPlayBean.setMediaId(bean.getMediaId());
            musicPlayBean.setName(bean.getName());
            musicPlayBean.setNickname(bean.getNickname());
            musicPlayBean.setRemoteUrl(bean.getRemoteUrl());
            musicPlayBean.setAuthor(bean.getAuthor());
            musicPlayBeans.add(musicPlayBean);
        }
        return musicPlayBeans;
    }

    /**
     * The local path is not set here; getMusicDetail sets it from the download record.
     */
    public static MusicPlayDetailBean valueOfDownloadBean(DownloadMusicInfo downloadMusicInfo) {
        MusicPlayDetailBean bean = new MusicPlayDetailBean();
        bean.setMediaId(downloadMusicInfo.getMediaId());
        bean.setUid(downloadMusicInfo.getUid());
        bean.setName(downloadMusicInfo.getName());
        bean.setNickname(downloadMusicInfo.getNickname());
        bean.setAuthor(downloadMusicInfo.getAuthor());
        bean.setCover(downloadMusicInfo.getCover());
        bean.setFormatDuration(downloadMusicInfo.getFormatDuration());
        bean.setRemoteUrl(downloadMusicInfo.getRemoteUrl());
        bean.setRapLrc(downloadMusicInfo.getRapLrc());
        return bean;
    }

    /**
     * Each tick reads the position, tells the listener, and posts itself again 1000 ms later. A
     * tick that finds either flag false ends the chain, which is why the play paths post a fresh
     * message after starting or seeking.
     */
    class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (isPlaying && isMusicPrepared) {
                DebugTool.warn("mMediaPlayer:getCurrentPosition --> 111Melreto");
                int currentProgress = mMediaPlayer.getCurrentPosition();
                if (mOnMusicPlatProgressListener != null) {
                    mOnMusicPlatProgressListener.onProgress(currentProgress);
                    // 上报播放
                    if (mMusicPlayDetailBean != null && currentProgress >= mMusicPlayDetailBean.getFormatDuration() * 2f / 3f && mReportedMusicId != mMusicPlayDetailBean.getMediaId()) {
                        RapSpecialistManager.getInstance().musicPlay(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, mMusicPlayDetailBean.getMediaId(), null);
                        mReportedMusicId = mMusicPlayDetailBean.getMediaId();
                    }
                }
                mHandler.sendEmptyMessageDelayed(PLAY_HANDLER_STATUS, 1000);
            }
        }
    }

    /**
     * Gets the player position in milliseconds on every tick; setOnMusicPlatProgressListener keeps
     * only one listener and replaces any earlier one.
     */
    public interface OnMusicPlatProgressListener {
        void onProgress(int progress);
    }

    public MusicPlayManager() {
        // Built on the constructing thread's Looper; ticks run there and call the MediaPlayer from
        // it.
        mHandler = new ProgressHandler();
        if (AppUtil.getApplicationContext() != null) {
            mAudioManager = (AudioManager) AppUtil.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Stored 1 restores ONLY, 2 restores CIRCULATION, and anything else, including the default
        // 0, gives RANDOM.
        int playMode = CacheUtil.getInt(AppUtil.getApplicationContext(), PLAY_MODE_KEY, 0);
        if (playMode == PlayMode.ONLY.getValue()) {
            mCurrentPlayMode = PlayMode.ONLY;
        } else if (playMode == PlayMode.CIRCULATION.getValue()) {
            mCurrentPlayMode = PlayMode.CIRCULATION;
        } else {
            mCurrentPlayMode = PlayMode.RANDOM;
        }
    }

    /**
     * Registered on the application context, so each receiver must be released through
     * unRegisterReceiver.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        BaseApplication.m_appContext.registerReceiver(receiver, filter);
    }

    public void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            BaseApplication.m_appContext.unregisterReceiver(receiver);
        }
    }

    public void sendBroadcast(MusicPlayStatusType type) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        // Receivers read this back with getSerializableExtra("type").
        intent.putExtra("type", type);
        BaseApplication.m_appContext.sendBroadcast(intent);
    }

    /**
     * Used for LoadDataError to carry the server or localized message as the "msg" extra.
     */
    public void sendBroadcast(MusicPlayStatusType type, String msg) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        BaseApplication.m_appContext.sendBroadcast(intent);
    }
}
