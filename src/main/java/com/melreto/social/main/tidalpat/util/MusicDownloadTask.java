/*
 * Downloads a remote track with FileDownloader to an mp3 named after the track under
 * melreto/tidalmusic on external storage. Each constructor builds the target path and one download
 * task from a url and a name. startTask skips the download when the file already exists. Otherwise
 * it attaches a listener that feeds percent progress to an optional ProgressDialog and to
 * OnDownProgressListener, and reports the result through OnDownMusicListener. Dismissing the
 * dialog pauses the same task, and a later startTask call resumes it.
 */
package com.melreto.social.main.tidalpat.util;

import android.content.Context;
import android.os.Environment;

import com.melreto.social.main.tidalpat.bean.PopularityMusicBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Wraps one FileDownloader task that saves a remote track as an mp3 under melreto/tidalmusic on
 * external storage. It can show a progress dialog and report through two optional listeners.
 */
public class MusicDownloadTask {
    /**
     * Target file path, fixed at construction; startTask checks it to decide whether to download
     * at all.
     */
    private String localPath;
    private OnDownMusicListener onDownMusicListener;
    private OnDownProgressListener onDownProgressListener;
    /**
     * Created once per object by the constructors with the path already set; every startTask call
     * reuses this same task.
     */
    private BaseDownloadTask task;
    /**
     * Rebuilt on each startTask call, even when isShowDialog is false, because its dismiss
     * callback is what pauses the download.
     */
    private ProgressDialog progressDialog;

    private String url;
    private boolean isShowDialog;
    private String dialogText;
    private Context context;


    public interface OnDownMusicListener {
        void onDownSuccess();

        void onDownFailed();

        void onFileExists();

    }

    public interface OnDownProgressListener {
        void onDownProgress(float progress);
    }


    /**
     * Replaces both kinds of slash with underscores so a track name cannot add directories to the
     * path; for example "AC/DC" becomes "AC_DC". A null name stays null, and string concatenation
     * then gives a file named "null.mp3".
     */
    private static String toFileName(String name) {
        if (name == null) return null;
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Takes the name and url from a search result; the other two constructors differ only in where
     * these two values come from. Progress updates are requested at most every 100 ms.
     */
    public MusicDownloadTask(Context context, boolean isShowDialog, SearchMusicResultBean bean, String dialogText, OnDownMusicListener onDownMusicListener, OnDownProgressListener onDownProgressListener) {

        localPath = Environment.getExternalStorageDirectory() + "/melreto/tidalmusic/" + toFileName(bean.getName()) + ".mp3";

        this.context = context;
        this.isShowDialog = isShowDialog;
        this.url = bean.getUrl();
        this.dialogText = dialogText;
        this.onDownMusicListener = onDownMusicListener;
        this.onDownProgressListener = onDownProgressListener;

        task = FileDownloader.getImpl().create(url)
                .setMinIntervalUpdateSpeed(100)
                .setPath(localPath);

    }

    public MusicDownloadTask(Context context, boolean isShowDialog, PopularityMusicBean bean, String dialogText, OnDownMusicListener onDownMusicListener, OnDownProgressListener onDownProgressListener) {

        localPath = Environment.getExternalStorageDirectory() + "/melreto/tidalmusic/" + toFileName(bean.getName()) + ".mp3";

        this.context = context;
        this.isShowDialog = isShowDialog;
        this.url = bean.getUrl();
        this.dialogText = dialogText;
        this.onDownMusicListener = onDownMusicListener;
        this.onDownProgressListener = onDownProgressListener;

        task = FileDownloader.getImpl().create(url)
                .setMinIntervalUpdateSpeed(100)
                .setPath(localPath);

    }

    /**
     * Variant for callers that already hold a plain url and name.
     */
    public MusicDownloadTask(Context context, boolean isShowDialog, String url, String name, String dialogText, OnDownMusicListener onDownMusicListener, OnDownProgressListener onDownProgressListener) {
        localPath = Environment.getExternalStorageDirectory() + "/melreto/tidalmusic/" + toFileName(name) + ".mp3";
        this.context = context;
        this.isShowDialog = isShowDialog;
        this.url = url;
        this.dialogText = dialogText;
        this.onDownMusicListener = onDownMusicListener;
        this.onDownProgressListener = onDownProgressListener;
        task = FileDownloader.getImpl().create(url)
                .setMinIntervalUpdateSpeed(100)
                .setPath(localPath);
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Does nothing if no task exists; a paused task can later be resumed through startTask.
     */
    public void pauseTask() {
        if (task == null) return;
        task.pause();
    }

    /**
     * The existence check runs first, so an already saved file triggers only onFileExists, with no
     * dialog, listener or network work.
     */
    public void startTask() {

        if (new File(localPath).exists()) {
            if (onDownMusicListener != null)
                onDownMusicListener.onFileExists();
            return;
        }

        if (task == null) return;

        progressDialog = new ProgressDialog(context);
        if (isShowDialog) {
            if (!BasicTool.isEmpty(dialogText))
                progressDialog.setDialogText(dialogText);
            progressDialog.show();
        }

        // Only the long-typed callbacks drive the dialog and listeners; the int-typed overloads
        // below only log.
        task.setListener(new FileDownloadLargeFileListener() {


            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD", soFarBytes + "  " + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD", soFarBytes + "  " + totalBytes);
                // Percent as a float. With soFarBytes 512 and totalBytes 2048, 512*100 = 51200 and
                // 51200/2048 = 25.0. The multiplication happens in long before the cast, so large
                // byte counts do not overflow an int.
                if (isShowDialog)
                    progressDialog.setProgeress((float) (soFarBytes * 100) / totalBytes);

                if (onDownProgressListener != null)
                    onDownProgressListener.onDownProgress((float) (soFarBytes * 100) / totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                DebugTool.error("DownTaskD", "blockComplete");
            }

            // Success and failure both close the dialog before notifying, so the listener never
            // runs while this dialog is still shown.
            @Override
            protected void completed(BaseDownloadTask task) {
                DebugTool.error("DownTaskD", "completed");
                if (isShowDialog)
                    progressDialog.dissmiss();
                if (onDownMusicListener != null)
                    onDownMusicListener.onDownSuccess();
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                DebugTool.error("DownTaskD", "paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                DebugTool.error("DownTaskD", "error");
                if (isShowDialog)
                    progressDialog.dissmiss();
                if (onDownMusicListener != null)
                    onDownMusicListener.onDownFailed();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                DebugTool.error("DownTaskD", "warn");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD", "pending");

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD", "progress1");

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DebugTool.error("DownTaskD", "2paused");

            }
        });
        // A task that has been started before is reset with reuse() so that start() can run it
        // again; this is what lets pauseTask followed by startTask continue.
        if (task.isUsing())
            task.reuse();
        task.start();

        // Registered after start, so closing a shown dialog pauses the download rather than
        // leaving it running unseen.
        progressDialog.setOnProgressDismiss(new ProgressDialog.OnProgressDismiss() {
            @Override
            public void onDismiss() {
                task.pause();
            }
        });
    }
}
