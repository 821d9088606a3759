/*
 * Keeps one app-wide coordinator for song downloads that stores each song as a database record,
 * starts the matching download tasks through the FileDownloader library, and reports back to the
 * app. Every task it starts uses one shared library listener, which forwards each event to the
 * current DownloadTaskListener. On completion that listener also marks the stored record as
 * finished, notifies the completion listener and sends a broadcast. A stored state of 0 means
 * finished and 2 means paused, and any other value counts as still running. Callers register a
 * service connection listener so the library service is bound, and register broadcast receivers to
 * hear about finished downloads.
 */
package com.melreto.social.main.music.manager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.music.model.MusicSongDownloadInfo;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * liulishuo下载音频创建的单例
 *
 */
public class MusicDownloadTasksManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile MusicDownloadTasksManager mInstance;

    // 广播传递的关键字
    public final String BROADCAST_ACTION = "com.melreto.social.main.music.manager.MusicDownloadTasksManager.MusicDownloadTaskBroadcastType";

    /**
     * 广播传递的参数类型
     */
    public enum MusicDownloadTaskBroadcastType {
        MusicDownloadTaskBroadcastTypeAddTask, // 添加一个下载任务
        MusicDownloadTaskBroadcastTypeDownloadFinish, // 下载完成
        MusicDownloadTaskBroadcastTypeDownloadPause,// 下载暂停
        MusicDownloadTaskBroadcastTypeDownloadError;// 下载出错
    }

    public enum MusicDownloadTaskType {
        ADD_TASK_SUCCESS, // 下载任务添加成功
        TASK_EXIST, // 下载任务已经存在
        TASK_FILE_EXIST, // 下载文件已存在，表示下载完毕，用户可以直接使用
        TASK_EXIST_PAUSE, // 下载任务已暂停
        TASK_UN_KNOW, //未知的
    }

    /**
     * Holds at most one listener, so each setter or registerServiceConnectionListener call
     * replaces the one before.
     */
    private DownloadTaskListener mDownloadTaskListener; // 下载任务的回调
    private DownloadTaskCompletedListener mCompletedListener; // 下载完毕的回调

    private MusicDownloadTasksManager() {
    }

    /**
     * 获取一个单例
     *
     * @return 返回一个 {@link MusicDownloadTasksManager} 单例
     */
    public static MusicDownloadTasksManager getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (MusicDownloadTasksManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicDownloadTasksManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置下载任务的listener
     */
    public void setDownloadTaskListener(DownloadTaskListener downloadTaskListener) {
        this.mDownloadTaskListener = downloadTaskListener;
    }

    /**
     * 设置下载任务完成的listener
     */
    public void setCompletedListener(DownloadTaskCompletedListener completedListener) {
        this.mCompletedListener = completedListener;
    }

    /**
     * 开启所有下载任务
     */
    public void startAllDownloadTask() {
        // Reloads every stored record, finished ones included, and starts a task for each one that
        // has both a URL and a local path.
        ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = PersistentUtils.getModelList(MusicSongDownloadInfo.class, "name like '%'");
        if (mFileDownloadListener != null) {
            for (MusicSongDownloadInfo download : musicSongDownloadInfos) {
                if (!TextUtils.isEmpty(download.getMusicUrl()) && !TextUtils.isEmpty(download.getLocalPath())) {
                    // The listener is the shared forwarder, so the tasks restarted here report
                    // through the same callbacks and completion handling as new ones.
                    BaseDownloadTask task = FileDownloader.getImpl().create(download.getMusicUrl())
                            .setPath(download.getLocalPath())
                            .setCallbackProgressTimes(100)
                            .setListener(mFileDownloadListener);
                    task.start();
                }
            }
        }
    }

    /**
     * Shared by every task the manager starts, so events from all downloads reach the single
     * registered DownloadTaskListener, and each callback quietly does nothing when none is set.
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.pending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.progress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.completed(task);
            }
            // The library task carries only an id, so the stored record is found by deriving the
            // id again from each record's URL and local path and comparing it with the task's id.
            ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = getAllDownloadVideoInfo();
            for (MusicSongDownloadInfo download : musicSongDownloadInfos) {
                int downloadId = FileDownloadUtils.generateId(download.getMusicUrl(), download.getLocalPath());
                if (downloadId == task.getId()) {
                    // State 0 is the value that checkDownloadExist and addDownloadTask read as a
                    // finished file, and it also moves this record to the end of the sorted list.
                    download.setDownloadState(0); // 下载成功
                    PersistentUtils.update(download);
                    if (mCompletedListener != null) {
                        mCompletedListener.completed(downloadId);
                    }
                    // The broadcast carries the record's own id and name, not the library task id
                    // that was passed to the completion listener just above.
                    sendBroadcast(MusicDownloadTaskBroadcastType.MusicDownloadTaskBroadcastTypeDownloadFinish, download.getId(), download.getName());
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.paused(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.error(task, e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.warn(task);
            }
        }
    };

    /**
     * 获取所有下载的音频，按下载状态排序
     */
    public ArrayList<MusicSongDownloadInfo> getAllDownloadVideoInfo() {
        // The query already returns the newest downloads first. The sort below orders by state
        // only and is stable, so the newest-first order is kept within each state.
        ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = PersistentUtils.getModelList(MusicSongDownloadInfo.class, "name like '%' order by downloadTime desc");
        Comparator<MusicSongDownloadInfo> c = new Comparator<MusicSongDownloadInfo>() {
            @Override
            public int compare(MusicSongDownloadInfo arg0, MusicSongDownloadInfo arg1) {
                // Sorts by state from high to low, so records with states 0, 2 and 1 come out as
                // 2, 1, 0, which puts finished downloads last.
                return arg1.getDownloadState() - arg0.getDownloadState();
            }
        };
        Collections.sort(musicSongDownloadInfos, c);
        return musicSongDownloadInfos;
    }

    /**
     * 检测该下载任务是否存在
     *
     * @param mediaId 下载音频的媒体id
     * @return 下载任务的状态
     */
    public MusicDownloadTaskType checkDownloadExist(int mediaId) {
        // The query matches on id, and only the first row found decides the answer.
        ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = PersistentUtils.getModelList(MusicSongDownloadInfo.class, "id=" + mediaId);
        if (musicSongDownloadInfos != null && musicSongDownloadInfos.size() > 0) {
            if (musicSongDownloadInfos.get(0).getDownloadState() == 0) {
                return MusicDownloadTaskType.TASK_FILE_EXIST;
            } else if (musicSongDownloadInfos.get(0).getDownloadState() == 2) {
                return MusicDownloadTaskType.TASK_EXIST_PAUSE;
            } else {
                return MusicDownloadTaskType.TASK_EXIST;
            }
        } else {
            // No stored record means no download was ever added for this id, or it was deleted.
            return MusicDownloadTaskType.TASK_UN_KNOW;
        }
    }

    public MusicSongDownloadInfo getMusicSongDownloadInfo(int mediaId){
        // Returns null when no record has this id, so callers must check for it before use.
        ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = PersistentUtils.getModelList(MusicSongDownloadInfo.class, "id=" + mediaId);
        if (musicSongDownloadInfos != null && musicSongDownloadInfos.size() > 0) {
            return musicSongDownloadInfos.get(0);
        }else{
            return null;
        }
    }

    /**
     * 添加下载任务
     *
     * @param musicSongInfo 下载音频的信息
     * @param coverUrl      下载音频的封面图片地址
     * @return 下载任务添加成功与否
     */
    public MusicDownloadTaskType addDownloadTask(MusicSongInfo musicSongInfo, String coverUrl) {
        // Checks the same states as checkDownloadExist, so a song that already has a record
        // returns early and never gets a second record or a second task.
        ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos = PersistentUtils.getModelList(MusicSongDownloadInfo.class, "id=" + musicSongInfo.getId());
        if (musicSongDownloadInfos != null && musicSongDownloadInfos.size() > 0) {
            if (musicSongDownloadInfos.get(0).getDownloadState() == 0) {
                return MusicDownloadTaskType.TASK_FILE_EXIST;
            } else if (musicSongDownloadInfos.get(0).getDownloadState() == 2) {
                return MusicDownloadTaskType.TASK_EXIST_PAUSE;
            } else {

                return MusicDownloadTaskType.TASK_EXIST;
            }
        } else {
            // 新建任务并加入本地数据库
            MusicSongDownloadInfo musicSongDownloadInfo = MusicTypeChangeUtil.fromMusicSongInfoToMusicDownloadInfo(musicSongInfo,coverUrl);
            // This timestamp drives the newest-first order used by getAllDownloadVideoInfo.
            musicSongDownloadInfo.setDownloadTime(System.currentTimeMillis()); // 设置当前下载时间，用于排序
            // The record is saved before the task starts, so the completed callback can find it by
            // its URL and path.
            PersistentUtils.addModel(musicSongDownloadInfo);
            BaseDownloadTask task = FileDownloader.getImpl().create(musicSongDownloadInfo.getMusicUrl())
                    .setPath(musicSongDownloadInfo.getLocalPath())
                    .setCallbackProgressTimes(100)
                    .setListener(mFileDownloadListener);
            task.start();


            // Means only that the task was started; failures come later through the error
            // callback.
            return MusicDownloadTaskType.ADD_TASK_SUCCESS;
        }
    }

    /**
     * 添加下载任务
     *
     * @param musicSongMenuInfo 下载歌单
     * @return 下载任务添加成功与否
     */
    public MusicDownloadTaskType addDownloadList(MusicSongMenuInfo musicSongMenuInfo) {
        // Each song is added on its own with the menu's background as its cover, so songs that
        // already have records are skipped by addDownloadTask.
        ArrayList<MusicSongInfo> musicSongInfos=musicSongMenuInfo.getSongLike();
        for(MusicSongInfo musicSongInfo:musicSongInfos){
            addDownloadTask(musicSongInfo,musicSongMenuInfo.getBackground());
        }
        // Returns ADD_TASK_SUCCESS whatever each addDownloadTask call returned, so callers cannot
        // tell here which songs were actually started.
        return MusicDownloadTaskType.ADD_TASK_SUCCESS;
    }

    /**
     * 删除下载任务
     */
    public void deleteDownloadTask(MusicSongDownloadInfo downloadVideoInfo) {
        // Removes the app's record first, then clears the library's data for the id built from the
        // same URL and path as the task, passing the local path along with it.
        PersistentUtils.delete(downloadVideoInfo);
        // 在 Liulishuo 的数据中删除
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadVideoInfo.getMusicUrl(), downloadVideoInfo.getLocalPath()),downloadVideoInfo.getLocalPath());
    }

    /**
     * 下载任务的通用接口
     */
    public interface DownloadTaskListener {
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void completed(BaseDownloadTask task);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void warn(BaseDownloadTask task);
    }

    /**
     * 下载任务完成的接口
     */
    public interface DownloadTaskCompletedListener {
        /**
         * Receives the library task id rebuilt from the record's URL and path, not the record's
         * media id.
         */
        void completed(int downloadTaskId); // 下载完成任务的id
    }

    /**
     * 注册service链接的一些动态操作，比如重新绑定，设置下载任务的listener
     */
    public void registerServiceConnectionListener(DownloadTaskListener fileDownloadListener) {
        // Replaces any DownloadTaskListener set earlier, and binds the library service only when
        // it is not already connected.
        this.mDownloadTaskListener = fileDownloadListener;
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // Removes the previous connect listener before adding a new one, so repeated calls leave
        // only one registered.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }

        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    /**
     * Clears the connect listener along with both callbacks, so after it runs no events reach the
     * app.
     */
    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        mDownloadTaskListener = null;
        mCompletedListener = null;
    }

    private FileDownloadConnectListener listener;

    /**
     * Registers on the application context, so the receiver stays registered until
     * unRegisterReceiver is called for it.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        BaseApplication.m_appContext.registerReceiver(receiver, intentFilter);
    }

    public void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            // Android throws IllegalArgumentException when a receiver that is not registered gets
            // unregistered.
            BaseApplication.m_appContext.unregisterReceiver(receiver);
        }
    }

    public void sendBroadcast(MusicDownloadTaskBroadcastType type) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        // The enum travels as a Serializable extra under the key "type", so receivers must read it
        // back with getSerializableExtra.
        intent.putExtra("type", type);
        BaseApplication.m_appContext.sendBroadcast(intent);
    }

    public void sendBroadcast(MusicDownloadTaskBroadcastType type, int mediaId, String name) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        // The extra keys "mediaId" and "name" must match exactly what receivers look up.
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("name", name);
        BaseApplication.m_appContext.sendBroadcast(intent);
    }
}
