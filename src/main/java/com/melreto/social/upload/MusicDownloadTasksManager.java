/*
 * Keeps music downloads in one persisted DownloadMusicInfo table, where downloadStatus 0 marks a
 * pending download and 1 a finished one. Downloads run through the shared FileDownloader instance.
 * addDownloadTask, startTask and startAllDownloadTask build tasks that all report to one internal
 * listener. On completion that listener finds pending rows whose URL and path hash to the task id,
 * sets them to status 1, forwards the event and broadcasts MusicDownloadFinish through
 * MusicPlayManager. The lookup methods read status and mediaId to tell callers whether a track is
 * queued, finished, or finished but missing from disk. The listener interfaces and result codes
 * are shared with DownloadTasksManager.
 */
package com.melreto.social.upload;

import android.text.TextUtils;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadMusicInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * Description: 音乐下载对象(单例模式)
 */
public class MusicDownloadTasksManager {
    // ============== 音乐的下载队列 ===============
    private FileDownloadConnectListener listener;
    /* 单例对象*/
    private static volatile MusicDownloadTasksManager mInstance;
    /* 下载状态回调 */
    private DownloadTasksManager.DownloadTaskListener mDownloadTaskListener;
    /* 下载完成回调 */
    private DownloadTasksManager.DownloadTaskCompletedListener mCompletedListener;

    /*单例模式*/
    private MusicDownloadTasksManager() {
        // Sets the limit on simultaneous network threads when this singleton is first built.
        // Because it is set on the shared FileDownloader instance, it also governs video
        // downloads.
        FileDownloader.getImpl().setMaxNetworkThreadCount(50);
    }

    /**
     * Uses the same double-checked locking as DownloadTasksManager. The first call also runs the
     * thread-limit setting in the constructor.
     */
    public static MusicDownloadTasksManager getInstance() {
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
     * Replaces the single status receiver, and null silences forwarded events.
     */
    public void setDownloadTaskListener(DownloadTasksManager.DownloadTaskListener mDownloadTaskListener) {
        this.mDownloadTaskListener = mDownloadTaskListener;
    }

    /**
     * 主动去注册一下下载完成回调
     *
     * @param mCompletedListener
     */
    public void setCompletedListener(DownloadTasksManager.DownloadTaskCompletedListener mCompletedListener) {
        this.mCompletedListener = mCompletedListener;
    }
    // ============= 默认/启动所有的下载任务===========

    /**
     * 默认/启动所有的下载任务
     */
    public void startAllDownloadTask() {
        // Unlike the two list methods below, this query ignores downloadStatus, so tasks are also
        // created for finished rows that have a URL and path.
        CustomGroup<DownloadMusicInfo> mCustomGroup = PersistentUtils.getModelList(DownloadMusicInfo.class,
                "name like '%'");
        if (mFileDownloadListener == null) {
            return;
        }

        for (DownloadMusicInfo temp : mCustomGroup) {
            // Rows without a remote URL or a local path are skipped, because no task can be built
            // for them.
            if (TextUtils.isEmpty(temp.getRemoteUrl()) || TextUtils.isEmpty(temp.getLocalFilePath())) {
                continue;
            }

            // The recreated task keeps the row's URL and path pair, so completed() can still match
            // it by generated id.
            FileDownloader.getImpl().create(temp.getRemoteUrl())
                    .setPath(temp.getLocalFilePath())
                    .setCallbackProgressTimes(100)
                    .setListener(mFileDownloadListener).start();
        }
    }

    // ================== 获取下载队列========================

    /**
     * 获取下载队列
     *
     * @return 保存下载音乐基本未保存信息的列表
     */
    public CustomGroup<DownloadMusicInfo> getAllDownloadMusicInfo() {
        // Returns pending rows (status 0), newest downloadTime first. completed() scans this list,
        // so only pending rows can be marked finished.
        return PersistentUtils.getModelList(DownloadMusicInfo.class,
                "downloadStatus=0 ORDER BY downloadTime DESC");
    }

    /**
     * 获取下载完成的音乐资源列表
     *
     * @return 保存下载完成的音乐列表
     */
    public CustomGroup<DownloadMusicInfo> getAllDownloadFinishMusicInfo() {
        // Returns finished rows (status 1), newest downloadTime first.
        return PersistentUtils.getModelList(DownloadMusicInfo.class,
                "downloadStatus=1 ORDER BY downloadTime DESC");
    }

    /**
     * 判断音乐是否存在
     *
     * @param mediaId
     * @return DownloadFileType.FILE_EXIST = 已存在 ; DownloadFileType.FILE_NONENTITY = 文件路径不存在
     * ; DownloadFileType.UN_DOWNLOAD = 文件未下载
     */
    public DownloadFileType checkDownloadExist(int mediaId) {
        // Only finished rows count, and the first one's local file decides the result. For
        // example, a finished row whose file was removed from disk gives FILE_NONENTITY, and a
        // mediaId with only a pending row gives UN_DOWNLOAD.
        CustomGroup<DownloadMusicInfo> mCustomGroups = PersistentUtils.getModelList(DownloadMusicInfo.class,
                "mediaId=" + mediaId + " and downloadStatus=1");
        if (mCustomGroups != null && mCustomGroups.size() > 0) {
            File file = new File(mCustomGroups.get(0).getLocalFilePath());
            if (file.exists()) {
                return DownloadFileType.FILE_EXIST;
            }
            return DownloadFileType.FILE_NONENTITY;
        }
        return DownloadFileType.UN_DOWNLOAD;
    }

    /**
     * 开始执行资源下载
     * @param downloadMusicInfo
     */
    public void startTask(DownloadMusicInfo downloadMusicInfo){
        // Starts a download without storing or checking a row. The caller must already have stored
        // the row as pending, or completed() will have nothing to mark as finished.
        FileDownloader.getImpl().create(downloadMusicInfo.getRemoteUrl())
                .setPath(downloadMusicInfo.getLocalFilePath())
                .setCallbackProgressTimes(100)
                .setListener(mFileDownloadListener).start();
    }

    // ===================== 在下载队列中添加元素 =====================

    /**
     * 在下载队列中添加元素
     * <p>
     * 0  成功
     * 1  任务已经在下载队列中
     * 2  当前文件已在本地
     * 3  当前Url地址不正确
     *
     * @param downloadMusicInfo
     * @return
     */
    public int addDownloadTask(DownloadMusicInfo downloadMusicInfo) {
        int mediaId = downloadMusicInfo.getMediaId();
        CustomGroup<DownloadMusicInfo> mDownloadMusicGroupFinish = PersistentUtils.getModelList(DownloadMusicInfo.class, "mediaId=" + mediaId + " and downloadStatus=1");
        mediaId = downloadMusicInfo.getMediaId();
        CustomGroup<DownloadMusicInfo> mDownloadMusicGroupUnFinish = PersistentUtils.getModelList(DownloadMusicInfo.class, "mediaId=" + mediaId + " and downloadStatus=0");
        // The checks run in order: a finished row returns 2, then a pending row returns 1, then a
        // URL without the substring http returns 3. Because contains is called on getRemoteUrl, it
        // must not be null. For example, a new mediaId with remoteUrl /a.mp3 returns 3 and nothing
        // is stored.
        if (mDownloadMusicGroupFinish != null && mDownloadMusicGroupFinish.size() > 0) {
            return DownloadTasksManager.ADD_TASK_FAIL_FILE_EXIST;
        } else if (mDownloadMusicGroupUnFinish != null && mDownloadMusicGroupUnFinish.size() > 0) {
            return DownloadTasksManager.ADD_TASK_FAIL_TASK_EXIST;
        } else if (!downloadMusicInfo.getRemoteUrl().contains("http")) {
            return DownloadTasksManager.ADD_TASK_FAIL_URL_EXIST;
        } else {
            // The timestamp drives the newest-first order of both status lists.
            downloadMusicInfo.setDownloadTime(System.currentTimeMillis());
            PersistentUtils.addModel(downloadMusicInfo);
        }
        // The row was stored before the task starts, so completed() can find it among the pending
        // rows.
        FileDownloader.getImpl().create(downloadMusicInfo.getRemoteUrl())
                .setPath(downloadMusicInfo.getLocalFilePath())
                .setCallbackProgressTimes(100)
                .setListener(mFileDownloadListener).start();
        return DownloadTasksManager.ADD_TASK_SUCCESS;
    }

    /**
     * 获取资源下载信息(根据媒体资源ID)
     * @param mMediaId
     * @return
     */
    public DownloadMusicInfo getDownloadMusicInfo(int mMediaId){
        // Returns the first row for the mediaId whatever its status, or null when there is none.
        CustomGroup<DownloadMusicInfo> mCustomGroup = PersistentUtils.getModelList(DownloadMusicInfo.class, "mediaId=" + mMediaId);
        if(mCustomGroup!=null&&mCustomGroup.size()>0){
            return mCustomGroup.get(0);
        }
        return null;
    }

    /**
     * 获取已经下载好的音乐信息
     * @param mMediaId
     * @return
     */
    public DownloadMusicInfo getDownloadFinishMusicInfo(int mMediaId){
        CustomGroup<DownloadMusicInfo> mCustomGroup = PersistentUtils.getModelList(DownloadMusicInfo.class, "mediaId=" + mMediaId);
        // Only the first row is examined. If that row is pending, the result is null even when a
        // later row for the same mediaId is finished.
        if(mCustomGroup!=null&&mCustomGroup.size()>0&&mCustomGroup.get(0).getDownloadStatus()==1){
            return mCustomGroup.get(0);
        }
        return null;
    }

    // ============ 从下载队列中删除元素 =========

    /**
     * 从下载队列中删除元素
     * 删除下载任务
     */
    public void deleteDownloadTask(DownloadMusicInfo downloadMusicInfo) {
        // Deletes the row, then clears the downloader's record for the id generated from the same
        // URL and path.
        PersistentUtils.delete(downloadMusicInfo);
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadMusicInfo.getRemoteUrl(), downloadMusicInfo.getLocalFilePath()), downloadMusicInfo.getLocalFilePath());
    }
    // =================== 生命周期的一些管理 ===================================

    /**
     * 注册服务连接监听器
     * 监听文件下载事件
     */
    public void registerServiceConnectionListener(DownloadTasksManager.DownloadTaskListener mDownloadTaskListener) {
        // Sets the status receiver, binds the download service when it is not connected, and swaps
        // in a fresh connection listener.
        this.mDownloadTaskListener = mDownloadTaskListener;

        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        //重新注册监听器
        if (listener != null) {
            // Removing the earlier connection listener keeps only one listener from this manager
            // registered across repeated calls.
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        // Both callbacks are empty, so connection changes trigger nothing here.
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
     * 取消服务连接监听器
     */
    private void unregisterServiceConnectionListener() {
        // Reverses registerServiceConnectionListener and drops both callback receivers.
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        this.mDownloadTaskListener = null;
        this.mCompletedListener = null;
    }

    /**
     * 添加下载任务的状态回调
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        // Every task from this manager shares this listener, and each event is forwarded only
        // while a receiver is set.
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
            // Unlike the video manager, this scans pending rows before forwarding the event. Each
            // row whose URL and path hash to the task id is set to status 1 and updated, which
            // moves it from the pending list to the finished list.
            CustomGroup<DownloadMusicInfo> mDownloadMusicInfo = getAllDownloadMusicInfo();
            int id;
            for (DownloadMusicInfo temp : mDownloadMusicInfo) {
                id = FileDownloadUtils.generateId(temp.getRemoteUrl(), temp.getLocalFilePath());
                if(id==task.getId()){
                 //将下载状态进行修改
                    temp.setDownloadStatus(1);
                    PersistentUtils.update(temp);
                }
            }
            // The receiver is told after the row update, so it already sees the track as finished.
            // The MusicDownloadFinish broadcast that follows is sent for every completed task,
            // even when no pending row matched.
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.completed(task);
            }
            //需要通知一下有个已经下载好的歌曲
            MusicPlayManager.getInstance().sendBroadcast(MusicPlayManager.MusicPlayStatusType.MusicDownloadFinish);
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
}
