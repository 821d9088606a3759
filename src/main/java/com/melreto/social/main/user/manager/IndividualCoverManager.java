/*
 * Downloads cover images into a cache folder and keeps one database record per URL so that a
 * finished file is found again later. start() first checks whether the URL is already downloading.
 * It then checks whether a complete file matching its record is on disk; if not, it drops the
 * stale record and starts a FileDownloader task. The record is written when the connection reports
 * the total size. On completion, a single-thread executor marks the record complete, and
 * PersonalSheetHelper then delivers the listener callback. A static map of in-flight tasks is
 * shared by start(), the download callbacks and clear(), which pauses every task and deletes its
 * file.
 */
package com.melreto.social.main.user.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.IndividualCoverDownInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IndividualCoverManager {

    private static IndividualCoverManager instance;
    /**
     * The constructor sets these statics, so they only have values after newInstance has run once;
     * createPath and createTempPath read them.
     */
    private static String COVER_TEMP_DIR;
    private static String COVER_DIR;
    private        ExecutorService              mService;
    /**
     * In-flight tasks keyed by URL. An entry is added after task.start() and removed on
     * completion, error or clear(). While it is present, start() returns status 2 without starting
     * a second download.
     */
    private static ConcurrentHashMap<String, BaseDownloadTask> DOWING = new ConcurrentHashMap<>();

    private final String TAG = "IndividualCoverManager";

    private IndividualCoverManager() {
        String strentry = null;
        // getExternalCacheDir returns null when external storage is unavailable, which makes
        // getAbsolutePath throw. The catch leaves strentry null, so the internal files directory
        // is used instead.
        try {
            strentry = AppUtil.getApplicationContext().getExternalCacheDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strentry == null) {
            strentry = AppUtil.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        // For example, a cache root of "/x/cache" gives "/x/cache/melreto/individual/temp/".
        COVER_TEMP_DIR = strentry + File.separator + "melreto/individual/temp/";
        COVER_DIR = strentry + File.separator + "melreto/individual/covers/";
    }

    /**
     * Creates one shared instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static IndividualCoverManager newInstance() {
        if (instance == null) {
            synchronized (IndividualCoverManager.class) {
                if (instance == null) {
                    instance = new IndividualCoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * ioTask, which may be null, runs first on the single worker thread, and only then is task
     * handed to PersonalSheetHelper. So the database write finishes before the listener hears
     * onComplete.
     */
    private void sumbit(Runnable ioTask, Runnable task) {//在单线程池中执行ioTask，然后通过PersonalSheetHelper post task
        obtainService().submit(new Runnable() {
            @Override
            public void run() {
                if (ioTask != null) {
                    ioTask.run();
                }
                PersonalSheetHelper.newInstance().post(task);
            }
        });
    }

    private void sumbit(Runnable task) {
        obtainService().submit(task);
    }

    /**
     * With one worker thread, the database writes and file deletions submitted here run one at a
     * time, in the order they were submitted.
     */
    private ExecutorService obtainService() {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        return mService;
    }

    /**
     * Returns status 1 when a complete file is already on disk, after calling onExist, and status
     * 2 when a download is running or has just started. The local path comes only from the URL's
     * path, so two URLs with the same path share one file.
     */
    public CoverStatus start(final String url, CoverDownLoadListener listener) {

        final String filePath = createPath(Uri.parse(url).getPath());
        final CoverDownLoadListener downLoadListener = listener;
        final CoverStatus status = new CoverStatus();
        status.setUrl(url);
        status.setLocalPath(filePath);
        IndividualCoverDownInfo info = getDownInfo(url);
        // The database lookup above runs even for a URL that is already downloading. In that case
        // the running task is left alone, and this listener is not attached to it.
        if (DOWING.get(url) != null) {
            status.setStatus(2);
            return status;
        }

        if (info == null) {
            info = new IndividualCoverDownInfo();
            info.setUrl(url);
            info.setLocalPath(filePath);
            // A new record is not saved yet; connected() stores it once the total size is known.
            info.downing();
        } else {//存在本地数据
            if (check(info)) {//check if the entry exists in the disk file
                if (downLoadListener != null) {
                    downLoadListener.onExist(url);
                }
                status.setStatus(1);
                return status;
            } else {//本地记录存在但文件不完整或不存在，删除记录后重新下载
                // The deleted record's object is reused below and stored again when the new
                // download connects.
                deleteDownInfo(info);
            }
        }
        final IndividualCoverDownInfo downInfo = info;

        // setCallbackProgressTimes limits how often progress() is called, and progress() does
        // nothing here.
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setCallbackProgressTimes(100)
                .setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                DebugTool.warn(TAG, "totalBytes:" + totalBytes);
                // check() later compares the file length against this size. This is also the first
                // point at which the record is written to the database.
                downInfo.setTotalSize(totalBytes);
                addDownInfo(downInfo);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // The record is marked complete and the URL leaves DOWING even with a null
                // listener, so later start() calls find the file on disk.
                {
                    sumbit(new Runnable() {
                        @Override
                        public void run() {//写入数据库放到子线程中执行
                            // Runs on the worker thread; marking the record complete is what lets
                            // a later start() take the onExist path.
                            downInfo.complete();
                            downInfo.setLocalPath(filePath);
                            updateDownInfo(downInfo);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The listener gets a new status object built from the task, not the
                            // one start() returned.
                            final CoverStatus status = new CoverStatus();
                            status.setLocalPath(filePath);
                            status.setStatus(1);
                            status.setUrl(task.getUrl());
                            DOWING.remove(task.getUrl());
                            if (downLoadListener != null)
                                downLoadListener.onComplete(status);
                        }
                    });
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The listener hears the error before the URL leaves the map and the partial file
                // is deleted. The record saved at connect stays incomplete, so a later start()
                // fails check(), drops the record and downloads again.
                if (downLoadListener != null) {
                    downLoadListener.onError(e);
                }
                DOWING.remove(task.getUrl());
                delete(task.getPath());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void started(BaseDownloadTask task) {

            }
        });
        status.setTask(task);
        task.start();
        // The map entry is added after start() has returned, and from then on repeat calls for
        // this URL get status 2.
        status.setStatus(2);
        DOWING.put(url, task);
        return status;
    }

    public void start(List<String> urls, CoverDownLoadListener downLoadListener) {
        if (urls != null && urls.size() > 0) {
            for (String str : urls) {
                start(str, downLoadListener);
            }
        }
    }

    /**
     * For a URL path of "/a/b.jpg" this gives "<root>/melreto/individual/covers/a/b.jpg". File
     * drops the trailing separator of COVER_DIR, and the URI path supplies the leading one. Only
     * COVER_DIR itself is created here.
     */
    private String createPath(String name) {
        File dir = new File(COVER_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir + name;
    }

    private String createTempPath() {
        try {
            File dir = new File(COVER_TEMP_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The temp name is the current time in milliseconds plus a random part that
            // createTempFile adds. Any failure returns null instead of throwing.
            return File.createTempFile(String.valueOf(System.currentTimeMillis()), ".temp", dir).getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the whole source into dest with a single transferFrom, then deletes the source. An
     * exception during the copy or the closes skips that delete, so the source is kept.
     */
    private void copyFileUsingFileChannels(File source, File dest)
            throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            FileInputStream inputStream = new FileInputStream(source);
            inputChannel = inputStream.getChannel();
            FileOutputStream outputStream = new FileOutputStream(dest);
            outputChannel = outputStream.getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

        } finally {
            inputChannel.close();
            outputChannel.close();
        }
        delete(source.getCanonicalPath());
    }

    /**
     * Deletes the file of an incomplete record as a side effect before testing it. Returns true
     * only if the record is complete, the file exists and its length equals the size saved at
     * connect, so a 5000-byte file against a recorded 4999 fails.
     */
    private boolean check(IndividualCoverDownInfo info) {
        if (TextUtils.isEmpty(info.getLocalPath())) {
            return false;
        }
        boolean isComplete = info.isComplete();
        if (!isComplete)
            new File(info.getLocalPath()).delete();
        File f = new File(info.getLocalPath());
        return isComplete && f.exists() && f.length() == info.getTotalSize();
    }

    private boolean check(String localPath) {
        File f = new File(localPath);
        return f.exists();
    }

    private IndividualCoverDownInfo getDownInfo(String url) {
        // Single quotes in the URL are doubled so the value stays inside the SQL string literal.
        // If several records match, the first one is used.
        CustomGroup<IndividualCoverDownInfo> infos = PersistentUtils.getModelList(IndividualCoverDownInfo.class, " url = '" + url.replace("'", "''") + "'");
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }

        return null;
    }

    private void addDownInfo(IndividualCoverDownInfo info) {
        PersistentUtils.addModel(info);
    }

    private void updateDownInfo(IndividualCoverDownInfo info) {
        PersistentUtils.update(info);
    }

    private void deleteDownInfo(IndividualCoverDownInfo info) {
        PersistentUtils.delete(info);
    }

    /**
     * A null or empty name counts as deleted and returns true; otherwise the result is whatever
     * File.delete returns.
     */
    private boolean delete(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        } else {
            File dest = new File(fileName);
            return dest.delete();
        }
    }

    /**
     * ConcurrentHashMap allows removing keys while its key set is being iterated. Because paused()
     * is empty, listeners hear nothing, and the incomplete database records stay, so the next
     * start() re-downloads.
     */
    public void clear() {
        if (DOWING.size() > 0) {
            for (String key : ((AbstractMap<String, BaseDownloadTask>) DOWING).keySet()) {
                final BaseDownloadTask task = DOWING.get(key);
                if (task != null) {
                    task.pause();
                    DOWING.remove(key);
                    sumbit(new Runnable() {
                        @Override
                        public void run() {
                            delete(task.getPath());
                        }
                    });
                }
            }
        }
    }

    /**
     * Status 1 means the file is on disk and 2 means a download is in progress; a new instance has
     * 0 until start() sets a value.
     */
    public static class CoverStatus {
        private int    status;
        private String url;
        private BaseDownloadTask task;
        private String localPath;

        public BaseDownloadTask getTask() {
            return task;
        }

        public void setTask(BaseDownloadTask task) {
            this.task = task;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public boolean isExist() {
            return status == 1;
        }

        /**
         * Equality and hash use only url, so two statuses for the same URL are equal whatever
         * their status, path or task.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CoverStatus that = (CoverStatus) o;

            return this.url != null ? this.url.equals(that.url) : that.url == null;

        }

        @Override
        public int hashCode() {
            return this.url != null ? this.url.hashCode() : 0;
        }

    }

    public interface CoverDownLoadListener {
        void onComplete(CoverStatus status);

        /**
         * start() passes the URL here, not the local file path.
         */
        void onExist(String path);

        void onError(Throwable throwable);
    }

}
