/*
 * Downloads a battle's accompaniment track into a fixed folder on external storage using
 * FileDownloader. It can show a progress dialog and reports through two listener interfaces. The
 * constructor builds the target path from the track name and creates the download task only when
 * that path resolves inside LOCAL_PATH. startTask checks three things in order and returns early
 * with a callback if any fails: that the task exists, that the file is not already on disk, and
 * that the URL is not empty. Otherwise it attaches a listener and starts the download. Progress
 * goes to the dialog and to the progress listener as a percentage, completion or error closes the
 * dialog, and dismissing the dialog pauses the task.
 */
package com.melreto.social.main.tidalpat.manager;

import android.content.Context;
import android.os.Environment;

import com.melreto.social.main.battle.beans.BattleDetailInfo;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 伴奏下载控制
 */
public class AccompanimentDownloadTask {

    /**
     * Target folder under the external storage root; each file is named after the track with
     * ".mp3" appended.
     */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + "/melreto/accompanimentmusic/";
    private ProgressDialog progressDialog;
    private BaseDownloadTask task;
    private OnDownMusicListener onDownMusicListener;
    private OnDownProgressListener onDownProgressListener;
    private Context context;
    private String localPath;
    private String url;
    /**
     * When false, startTask still creates the dialog but never shows it or updates its progress.
     */
    private boolean isShowDialog;
    private String dialogText;
    /**
     * startTask calls onFileExists or onDownFailed directly when it exits early; the download
     * listener calls onDownSuccess or onDownFailed.
     */
    public interface OnDownMusicListener {
        void onDownSuccess();
        void onDownFailed();
        void onFileExists();
    }
    public interface OnDownProgressListener {
        /**
         * Receives a percentage from 0 to 100.
         */
        void onDownProgress(float prpgress);
    }

    public AccompanimentDownloadTask(Context context, boolean isShowDialog, BattleDetailInfo info, String dialogText, OnDownMusicListener onDownMusicListener,OnDownProgressListener onDownProgressListener) {
        // The track name is used as given, for example "song" gives
        // ".../accompanimentmusic/song.mp3"; the check below decides whether a task is created.
        localPath=LOCAL_PATH+info.getName()+".mp3";
        this.context = context;
        this.isShowDialog = isShowDialog;
        this.url = info.getMusicUrl();
        this.dialogText = dialogText;
        this.onDownMusicListener = onDownMusicListener;
        this.onDownProgressListener = onDownProgressListener;
        if (isInsideLocalDir(new File(localPath))) {
            // A task exists only for a path inside LOCAL_PATH; otherwise task stays null and
            // startTask reports failure.
            task = FileDownloader.getImpl().create(url).setMinIntervalUpdateSpeed(100).setPath(localPath);
        }

    }

    private static boolean isInsideLocalDir(File file) {
        try {
            // Canonical paths resolve ".." and links, and the trailing separator keeps a sibling
            // folder such as "accompanimentmusic2" from matching the prefix. If resolution throws,
            // the result is false and no task is created.
            String base = new File(LOCAL_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public String getLocalPath(){
        return  localPath;
    }

    public void pauseTask() {
        // Without a task, pausing does nothing.
        if (null == task) {
            return;
        }
        task.pause();
    }

    public void startTask() {
        // A null task means the path was rejected in the constructor, and that is reported as a
        // failed download.
        if (null == task) {
            if (null != onDownMusicListener) {
                onDownMusicListener.onDownFailed();
            }
            return;
        }
        //如果文件已存在，则不走网络拉取
        File file = new File(localPath);
        // Any file already at the path is reported through onFileExists, and no request is made.
        if (file.exists()) {
            if (null != onDownMusicListener) {
                onDownMusicListener.onFileExists();
            }
            return;
        }
        //URL 为空的情况
        if (BasicTool.isEmpty(url)) {
            if (null != onDownMusicListener) {
                onDownMusicListener.onDownFailed();
            }
            return;
        }
        if (null == task) {
            return;
        }
        // The dialog is created even when it will stay hidden, because the dismiss hook set after
        // start refers to it.
        progressDialog = new ProgressDialog(context);
        if (isShowDialog) {
            if (!BasicTool.isEmpty(dialogText)) {
                progressDialog.setDialogText(dialogText);
            }
            progressDialog.show();
        }
        task.setListener(new FileDownloadLargeFileListener() {

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD",soFarBytes+"  "+totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD",soFarBytes+"  "+totalBytes);
                if (isShowDialog) {
                    // soFarBytes * 100 is computed as a long and then divided as a float, so
                    // 512000 of 2048000 bytes gives 25.0.
                    progressDialog.setProgeress((float) (soFarBytes * 100L) / totalBytes);
                }
                if(onDownProgressListener!=null){
                    onDownProgressListener.onDownProgress((float) (soFarBytes * 100L) / totalBytes);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                DebugTool.error("DownTaskD","blockComplete");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                DebugTool.error("DownTaskD","completed");
                if (isShowDialog) {
                    progressDialog.dissmiss();
                }
                if (null != onDownMusicListener) {
                    onDownMusicListener.onDownSuccess();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD","paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                DebugTool.error("DownTaskD","error");
                if (isShowDialog) {
                    progressDialog.dissmiss();
                }
                if (null != onDownMusicListener) {
                    onDownMusicListener.onDownFailed();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                DebugTool.error("DownTaskD","warn");
            }

            // The int-sized overloads only log; the reporting is done in the long-sized overloads
            // above.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD","pending");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD","progress1");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD","2paused");
            }
        });
        // The task starts before the dismiss hook is attached.
        task.start();
        progressDialog.setOnProgressDismiss(new ProgressDialog.OnProgressDismiss() {
            @Override
            public void onDismiss() {
                // Dismissing the dialog pauses the download.
                task.pause();
            }
        });
    }

}
