/*
 * Downloads a file to a local path with the FileDownloader library. If a file already exists at
 * the path, the call ends with onFileExists. Otherwise an optional ProgressDialog is shown and
 * progress is forwarded as a percentage to the dialog and an optional progress listener.
 * Completion or error dismisses the dialog and reports to the music listener, and dismissing the
 * dialog pauses the task.
 */
package com.melreto.social.utils;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 下载文件的工具类，在需要的地方调用
 */
public class DownloadFileUtils {

    public static void downloadMusic(Context context,String url, String path, String dialogText, OnDownMusicListener listener) {
        // This form shows the dialog and passes no progress listener.
        downloadMusic(context,true, url, path, dialogText, listener,null);
    }

    public static void downloadMusic(Context context,boolean isShowDialog, String url, String path, String dialogText, OnDownMusicListener onDownMusicListener, OnDownProgressListener onDownProgressListener) {
        // The existence check runs before any dialog or task is created, so in that case nothing
        // is shown or downloaded.
        if (new File(path).exists()) {
            if (onDownMusicListener!=null){
                onDownMusicListener.onFileExists();
            }
            return;
        }
        // The dialog is created even when it is not shown, because the dismissal hook below is
        // always attached to it.
        final ProgressDialog progressDialog=new ProgressDialog(context);
        if (isShowDialog){
            if (!BasicTool.isEmpty(dialogText)){
                progressDialog.setDialogText(dialogText);
            }
            progressDialog.show();
        }

        final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setMinIntervalUpdateSpeed(100)
                .setPath(path)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        DebugTool.error("DownTaskD", soFarBytes + "  " + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        DebugTool.error("DownTaskD", soFarBytes + "  " + totalBytes);
                        if (isShowDialog){
                            // The percentage is soFarBytes times 100, as a long, divided by
                            // totalBytes in float; 512 of 2048 bytes gives 25.0. A totalBytes of
                            // zero gives an infinite or NaN value, which is passed on unchanged.
                            progressDialog.setProgeress((float) (soFarBytes*100) / totalBytes);
                        }
                        if (onDownProgressListener!=null){
                            onDownProgressListener.onDownProgress((float) (soFarBytes*100) / totalBytes);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        DebugTool.error("DownTaskD", "" + "blockComplete");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        DebugTool.error("DownTaskD", "" + "completed");
                        if (isShowDialog){
                            progressDialog.dissmiss();
                        }
                        if (onDownMusicListener!=null){
                            onDownMusicListener.onDownSuccess();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        DebugTool.error("DownTaskD", "" + "paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        DebugTool.error("DownTaskD", "" + "error");
                        // The dialog is dismissed before the listener runs, here and on
                        // completion.
                        if (isShowDialog){
                            progressDialog.dissmiss();
                        }
                        if (onDownMusicListener!=null){
                            onDownMusicListener.onDownFailed();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        DebugTool.error("DownTaskD", "" + "warn");
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        DebugTool.error("DownTaskD", "" + "pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        DebugTool.error("DownTaskD", "" + "progress1");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        DebugTool.error("DownTaskD", "" + "2paused");
                    }
                });

        task.start();
        // Closing the dialog pauses the task rather than cancelling it.
        progressDialog.setOnProgressDismiss(new ProgressDialog.OnProgressDismiss() {
            @Override
            public void onDismiss() {
                task.pause();
            }
        });
    }

    /**
     * These are the outcome callbacks; onFileExists takes the place of a download when the target
     * path already exists.
     */
    public interface OnDownMusicListener{
        void onDownSuccess();

        void onDownFailed();

        void onFileExists();
    }

    public interface OnDownProgressListener {
        void onDownProgress(float progress);
    }
}
