/*
 * Uploads a list of audio files through UserUploadManager while a modal dialog shows the averaged
 * progress, then registers each uploaded file with the server by posting its name and returned
 * URL. finishCount counts successes and non-cancel errors, while finishOrCancelOrErrorCount counts
 * every terminal callback. When finishCount reaches the list size, onAllFinish is called on the
 * listener. When the total is reached only because some items were cancelled, the dialog closes
 * without the listener being called. Cancelling is cooperative: the dialog button sets each item's
 * stop flag, and the uploader polls that flag through stopTask.
 */
package com.melreto.social.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className com.melreto.social.utils.UploadAudioManager.java
 * @packageName com.melreto.social.utils
 * @description 素材上传
 */
public class UploadAudioManager {

    private Context context;

    /**
     * Items that ended in success or in an error other than a cancel.
     */
    private int finishCount = 0;

    /**
     * Items that reached any end state, cancels included.
     */
    private int finishOrCancelOrErrorCount;

    private List<LiveAudioSourceInfo> audioList;

    private ProgressBar downloadBar;

    private AlertDialog updloadDialog;

    private AudioUploadListener listener;

    private TextView progressTv;

    private TextView tvCancelOrSure;

    /**
     * One fraction per item, indexed by the uploader's position; getAverageProgress treats each
     * value as 0 to 1.
     */
    private double[] uploadProgress;

    /**
     * Becomes true only through onAllSuccessed; it switches the dialog button from cancelling to
     * closing.
     */
    private boolean isAllFinish;


    /**
     * 素材上传
     * @param context
     * @param audioList 素材文件列表
     * @param listener 上传完成的监听
     */
    public UploadAudioManager(Context context, List<LiveAudioSourceInfo> audioList, AudioUploadListener listener) {
        this.context = context;
        this.audioList = audioList;
        this.listener = listener;
        // audioList must be non-null, and its size at this point fixes the length of the progress
        // array.
        uploadProgress = new double[audioList.size()];
    }

    public void startUpload() {
        // The dialog is built before the upload starts because progress callbacks write into its
        // views.
        showUploading();
        UserUploadManager.getInstance().uplaodAudioToQNService(audioList, new UploadCallBack() {
            @Override
            public void finish(int position, Object audio) {
                finishCount++;
                finishOrCancelOrErrorCount++;
                audioList.get(position).setIsFinish(true);
                String url = null;
                try {
                    // The result is parsed as JSON text with a "url" field; if parsing fails the
                    // server call is skipped, but the item still counts as finished.
                    url = new JSONObject(String.valueOf(audio)).getString("url");
                    uploadServer(audioList.get(position).getDisplayName(), url);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Checked in finally so the end state is evaluated even after a parse failure;
                    // for example with 3 items, 2 finished and 1 cancelled, finishCount is 2 and
                    // the total is 3, so onAllCanceled runs.
                    if (finishCount == audioList.size()) {
                        onAllSuccessed();
                    } else if (finishOrCancelOrErrorCount == audioList.size()) {
                        onAllCanceled();
                    }
                }
            }

            @Override
            public void error(int position, Object info) {
                // -2 表示该任务被取消
                if (info instanceof Integer && (int) info == -2) {
                    // A cancel, signalled by the Integer -2, counts only toward the total, so a
                    // batch with any cancelled item never reaches onAllSuccessed.
                    finishOrCancelOrErrorCount++;
                    if (finishOrCancelOrErrorCount == audioList.size()) onAllCanceled();
                    return;
                }
                // Any other error counts toward completion like a success, with the item flagged
                // as errored, so onAllFinish fires even when every upload failed.
                finishOrCancelOrErrorCount++;
                finishCount++;
                audioList.get(position).setIsError(true);
                if (finishCount == audioList.size()) {
                    onAllSuccessed();
                }
            }

            @Override
            public void progress(int position, double percent) {
                // Writes to views, which Android requires on the main thread.
                uploadProgress[position] = percent;
                // For example, two items at 0.5 and 1.0 give 1.5 * 100 / 2 = 75.
                int progress = getAverageProgress();
                progressTv.setText(progress + "%");
                downloadBar.setProgress(progress);
            }

            @Override
            public boolean stopTask(int position) {
                // Becomes true for every item once cancelAll has set the stop flags.
                return audioList.get(position).isStop();
            }
        });
    }

    private void onAllCanceled() {
        // Nulling the field makes a later button tap do nothing, because the click handler checks
        // for null.
        updloadDialog.dismiss();
        updloadDialog = null;
        resetAll();
    }

    private void onAllSuccessed() {
        // Leaves the dialog open; the user closes it with the button, which now dismisses instead
        // of cancelling.
        isAllFinish = true;
        resetAll();
        listener.onAllFinish();
    }

    private void resetAll() {
        for (LiveAudioSourceInfo liveAudioSourceInfo : audioList) {
            liveAudioSourceInfo.reset();
        }
    }

    private int getAverageProgress() {
        double count = 0;
        for (double progress : uploadProgress) {
            count += progress;
        }
        // The cast truncates toward zero, so an average of 99.9 shows as 99.
        return (int) (count * 100.0 / uploadProgress.length);
    }

    private View getUploadDialogView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_audios, null);
        progressTv = (TextView) view.findViewById(R.id.tv_progress);
        downloadBar = (ProgressBar) view.findViewById(R.id.progress_down);
        tvCancelOrSure = (TextView) view.findViewById(R.id.tv_sure);
        progressTv.setText("0%");
        downloadBar.setMax(100);
        downloadBar.setProgress(0);
        tvCancelOrSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before completion a tap only sets the stop flags; the dialog closes when the
                // last callback reaches onAllCanceled.
                if (!isAllFinish) {
                    cancelAll();
                } else if (updloadDialog != null) {
                    updloadDialog.dismiss();
                    updloadDialog = null;
                }
            }
        });
        return view;
    }

    private void cancelAll() {
        for (LiveAudioSourceInfo liveAudioSourceInfo : audioList) {
            liveAudioSourceInfo.setIsStop(true);
        }
    }

    private void showUploading() {
        // Each call creates a new dialog and replaces the previous reference.
        updloadDialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
        updloadDialog.setCanceledOnTouchOutside(false);
        updloadDialog.setCancelable(true);
        updloadDialog.show();
        // Set after show because AlertDialog installs its own layout when it is first shown.
        updloadDialog.setContentView(getUploadDialogView());
    }

    /**
     * 上传服务器
     *
     * @param terms 素材名
     * @param url   素材地址
     */
    public void uploadServer(String terms, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("name", terms);
        params.put("url", url);
        // Success and error handling is left to ResultCallBack's defaults; the response does not
        // feed back into the upload counters.
        OkHttpManager.postAsyn("app2/live/add_material", params, new ResultCallBack(context, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject object) {
                super.resultCallBack(object);
            }

            @Override
            protected void resultErrorCallBack(int errorCode) {
                super.resultErrorCallBack(errorCode);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        });

    }

    /**
     * Called once, when every item ended in success or in an error other than a cancel.
     */
    public interface AudioUploadListener {
        void onAllFinish();
    }

}
