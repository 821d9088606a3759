/*
 * Keeps a persisted queue of video downloads and runs them through the shared FileDownloader
 * instance. startAllDownloadTask and addDownloadTask turn queued DownloadVideoInfo rows into
 * download tasks, and every task reports to one internal listener. That listener passes status
 * events to whichever DownloadTaskListener is currently set. On completion it matches the task
 * back to its queue row by the id generated from URL and local path. It then moves that row into
 * the DownloadCacheVideoInfo table, which checkDownloadExist and addDownloadTask read to detect
 * videos that are already downloaded.
 */
package com.melreto.social.upload;

import android.text.TextUtils;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class DownloadTasksManager {
    // ============== 视频的下载队列 ===============
    private FileDownloadConnectListener listener;
    /* 单例对象*/
    private static volatile DownloadTasksManager mInstance;
    /* 下载状态回调 */
    private DownloadTaskListener mDownloadTaskListener;
    /* 下载完成回调 */
    private DownloadTaskCompletedListener mCompletedListener;

    /*单例模式*/
    private DownloadTasksManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * volatile field makes the fully built object visible to other threads.
     */
    public static DownloadTasksManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadTasksManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadTasksManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Replaces the single status receiver, so events go to whichever object was set last. Setting
     * null silences them.
     */
    public void setDownloadTaskListener(DownloadTaskListener mDownloadTaskListener) {
        this.mDownloadTaskListener = mDownloadTaskListener;
    }

    /**
     * 主动去注册一下下载完成回调
     *
     * @param mCompletedListener
     */
    public void setCompletedListener(DownloadTaskCompletedListener mCompletedListener) {
        this.mCompletedListener = mCompletedListener;
    }
    // ============= 默认/启动所有的下载任务===========

    /**
     * 默认/启动所有的下载任务
     */
    public void startAllDownloadTask() {
        // Reads the queue table, from which completed and deleted downloads are removed, so the
        // rows left are the ones still to download.
        CustomGroup<DownloadVideoInfo> mCustomGroup = PersistentUtils.getModelList(DownloadVideoInfo.class,
                "videoName like '%'");
        if (mFileDownloadListener == null) {
            return;
        }

        for (DownloadVideoInfo temp : mCustomGroup) {
            // Rows without a URL or without a local path are skipped, because no task can be built
            // for them.
            if (TextUtils.isEmpty(temp.getVideoUrl()) || TextUtils.isEmpty(temp.getVideoLocalPath())) {
                continue;
            }

            // Building the task from the row's URL and path gives the same generated id that
            // completed() later recomputes to find this row. Up to 100 progress callbacks are
            // requested per task.
            FileDownloader.getImpl().create(temp.getVideoUrl())
                    .setPath(temp.getVideoLocalPath())
                    .setCallbackProgressTimes(100)
                    .setListener(mFileDownloadListener).start();
        }
    }

    // ================== 获取下载队列========================

    /**
     * 获取下载队列
     *
     * @return 保存下载视频基本信息的列表
     */
    public CustomGroup<DownloadVideoInfo> getAllDownloadVideoInfo() {
        // Runs the same query as startAllDownloadTask, and completed() walks this list to match a
        // finished task to its row.
        return PersistentUtils.getModelList(DownloadVideoInfo.class,
                "videoName like '%'");
    }

    /**
     * 获取下载队列
     *
     * @return 保存下载完成及视频地址的列表
     */
    public CustomGroup<DownloadCacheVideoInfo> getAllDownloadLocalVideoInfo() {
        return PersistentUtils.getModelList(DownloadCacheVideoInfo.class,
                "videoName like '%'");
    }

    public boolean checkDownloadExist(int videoId) {
        // Looks only in the finished-download cache table, not in the pending queue. For example,
        // id 7 returns true once its download has completed and been moved there.
        CustomGroup<DownloadCacheVideoInfo> mCustomGroups = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "id=" + videoId);
        if (mCustomGroups != null && mCustomGroups.size() > 0) {
            return true;
        }
        return false;
    }

    // ===================== 在下载队列中添加元素 =====================

    /**
     * 在下载队列中添加元素
     * <p>
     * 0  成功
     * 1  任务已经在下载队列中
     * 2  文件已经存在于缓存目录
     *
     * @param downloadVideoInfo
     * @return
     */
    public int addDownloadTask(DownloadVideoInfo downloadVideoInfo) {

        int videoId = downloadVideoInfo.getId();
        CustomGroup<DownloadVideoInfo> mDownloadVideoGroup = PersistentUtils.getModelList(DownloadVideoInfo.class, "id=" + videoId);

        videoId = downloadVideoInfo.getId();
        CustomGroup<DownloadCacheVideoInfo> mDownloadCacheVideoGroup = PersistentUtils.getModelList(DownloadCacheVideoInfo.class, "id=" + videoId);

        // The order of checks matters: a row still in the queue returns 1 before the cache table
        // is consulted, so a video present in both tables returns 1.
        if (mDownloadVideoGroup != null && mDownloadVideoGroup.size() > 0) {
            return ADD_TASK_FAIL_TASK_EXIST;
        } else if (mDownloadCacheVideoGroup != null && mDownloadCacheVideoGroup.size() > 0) {
            return ADD_TASK_FAIL_FILE_EXIST;
        } else {
            // Only a video absent from both tables is persisted and started. For example, id 7
            // already in the cache table returns 2 and no task is created.
            PersistentUtils.addModel(downloadVideoInfo);
        }
        // The task uses the row's URL and path, the same pair that completed() hashes to recognise
        // this download.
        FileDownloader.getImpl().create(downloadVideoInfo.getVideoUrl())
                .setPath(downloadVideoInfo.getVideoLocalPath())
                .setCallbackProgressTimes(100)
                .setListener(mFileDownloadListener).start();
        return ADD_TASK_SUCCESS;
    }
    // ============ 从下载队列中删除元素 =========

    /**
     * 从下载队列中删除元素
     * 删除下载任务
     */
    public void deleteDownloadTask(DownloadVideoInfo downloadVideoInfo) {
        // Removes the queue row, then clears the downloader's record for the id generated from the
        // same URL and path, so completed() has no row left to match.
        PersistentUtils.delete(downloadVideoInfo);
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadVideoInfo.getVideoUrl(), downloadVideoInfo.getVideoLocalPath()), downloadVideoInfo.getVideoLocalPath());
    }
    // =================== 生命周期的一些管理 ===================================

    /**
     * 注册服务连接监听器
     * 监听文件下载事件
     */
    public void registerServiceConnectionListener(DownloadTaskListener mDownloadTaskListener) {
        // Sets the status receiver, binds the download service when it is not connected, and swaps
        // in a fresh connection listener.
        this.mDownloadTaskListener = mDownloadTaskListener;

        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        //重新注册监听器
        if (listener != null) {
            // Removing the previous connection listener keeps only one listener from this manager
            // registered, even across repeated calls.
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
        // Reverses registerServiceConnectionListener and also drops both callback receivers, so
        // later events reach no one.
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        this.mDownloadTaskListener = null;
        this.mCompletedListener = null;
    }

    /**
     * 添加下载任务的状态回调
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        // Every task this manager starts shares this listener. Each callback is forwarded only
        // while a receiver is set; otherwise the event is dropped.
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
            // The receiver is called before the queue row is moved, so if it reads the queue at
            // this point it still sees this video.
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.completed(task);
            }
            int id;
            // Scans the whole queue and recomputes each row's id from its URL and path. Every row
            // whose pair hashes to the task id is cached, deleted and reported, so duplicate rows
            // with the same URL and path are all handled.
            for (DownloadVideoInfo temp : getAllDownloadVideoInfo()) {
                id = FileDownloadUtils.generateId(temp.getVideoUrl(), temp.getVideoLocalPath());
                if (id == task.getId()) {
                    //在这里做一下缓存  然后把下载完包含ID的模型从URL表中踢出去
                    PersistentUtils.addModel(VideoPlayRecordUtils.getDownloadCahceVideoInfo(temp));
                    PersistentUtils.delete(temp);
                    if (mCompletedListener != null) {
                        // Passes the id generated from URL and path, not the row's own id.
                        mCompletedListener.completed(id);
                    }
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

    //=========== 视频下载的一些规范  =========================

    /**
     * 下载回调必须实现的方法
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
     * 获取下载任务完成回调
     */
    public interface DownloadTaskCompletedListener {

        /**
         * Receives the id generated from the finished download's URL and path.
         */
        void completed(int videoId);
    }

    /**
     * Result codes of addDownloadTask in both managers. Code 3 comes from
     * MusicDownloadTasksManager when the remote URL does not contain http.
     */
    public static final int ADD_TASK_SUCCESS = 0;
    public static final int ADD_TASK_FAIL_TASK_EXIST = 1;
    public static final int ADD_TASK_FAIL_FILE_EXIST = 2;
    public static final int ADD_TASK_FAIL_URL_EXIST = 3;
}
