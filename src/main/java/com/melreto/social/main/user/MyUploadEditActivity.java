/*
 * Lets the user finish describing a video, audio clip or set of pictures and then send it. The
 * intent's editType picks one of three editing fragments, and the head bar's right button does one
 * of two things: with isFromAlter it asks that fragment to apply an alteration, otherwise it
 * checks the data held by UserUploadManager and starts an upload. Video and audio files go through
 * UserUploadManager first, and the JSON it returns is posted to the server with the entered
 * details. Pictures are sent one at a time, and their addresses are gathered into a JSON array
 * that is posted once the last one is up. A progress dialog is shown during each upload, and its
 * button sets a shared stop flag that the video, audio and picture callbacks return from stopTask;
 * a successful post opens MyUploadActivity.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LiveAudioSourceInfo;
import com.melreto.social.bean.LocalImageInfo;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.main.user.fragment.MyUploadEditAudioFragment;
import com.melreto.social.main.user.fragment.MyUploadEditImageFragment;
import com.melreto.social.main.user.fragment.MyUploadEditVideoFragment;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 编辑上传
 */
public class MyUploadEditActivity extends BaseFragmentActivity {

    /**
     * Compared with the intent's editType extra. The same three values drive both initView and
     * onHeadRightClick, so any other value creates no fragment and makes the right button do
     * nothing type-specific.
     */
    private final int EDIT_TYPE_VIDEO = 101;
    private final int EDIT_TYPE_AUDIO = 102;
    private final int EDIT_TYPE_IMAGE = 103;

    /**
     * intent跳入      是否从修改视频进入
     */
    private boolean isFromAlter;
    /**
     * intent跳入      进入类型
     */
    private int editType;

    /**
     * 获取要修改的video的信息
     */
    private LocalVideoInfo mVideoInfo;

    /**
     * 上传中对话框
     */
    private AlertDialog mUploadDialog;
    /**
     * Views of the progress dialog, bound again each time showUploading inflates a fresh layout;
     * the upload callbacks write to whichever dialog was built last.
     */
    private TextView mCancelOrSureTxt;
    private TextView mProgressTxt;
    private ProgressBar mUploadProgressBar;
    /**
     * Set only by the dialog's button and returned from the video, audio and picture callbacks'
     * stopTask. It is cleared by each finish callback and by the error handlers, except on the
     * picture retry path.
     */
    private boolean isStopUpload;

    /**
     * Server addresses of the pictures already sent, in send order. It is replaced by a new array
     * each time a picture upload starts, so a second attempt does not carry over earlier
     * addresses.
     */
    private JSONArray mImageJsonArray;

    /**
     * 各类型的Fragment
     */
    private MyUploadEditVideoFragment mVideoFragment;
    /**
     * Only the field that matches editType is ever set; the other two stay null.
     */
    private MyUploadEditAudioFragment mAudioFragment;
    private MyUploadEditImageFragment mImageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_edit);

        // Missing extras fall back to a new video upload; mVideoInfo is null when the
        // uploadVideoData extra is absent.
        isFromAlter = getIntent().getBooleanExtra("isFromAlter", false);
        editType = getIntent().getIntExtra("editType", EDIT_TYPE_VIDEO);
        mVideoInfo = (LocalVideoInfo) getIntent().getSerializableExtra("uploadVideoData");

        initView();
    }

    /**
     * Read-only access to the intent values parsed in onCreate.
     */
    public LocalVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public boolean isFromAlter() {
        return isFromAlter;
    }

    private void initView() {
        setBack();
        setRightText(R.string.upload_upload);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Exactly one fragment is placed into the frame layout and the title is set to match it;
        // replace leaves no earlier fragment in the frame.
        switch (editType) {
            case EDIT_TYPE_VIDEO:
                mVideoFragment = new MyUploadEditVideoFragment();
                fragmentTransaction.replace(R.id.upload_edit_activity_frame_layout, mVideoFragment).commit();
                setHeadTitle(R.string.upload_video);
                break;
            case EDIT_TYPE_AUDIO:
                mAudioFragment = new MyUploadEditAudioFragment();
                fragmentTransaction.replace(R.id.upload_edit_activity_frame_layout, mAudioFragment).commit();
                setHeadTitle(R.string.upload_audio);
                break;
            case EDIT_TYPE_IMAGE:
                mImageFragment = new MyUploadEditImageFragment();
                fragmentTransaction.replace(R.id.upload_edit_activity_frame_layout, mImageFragment).commit();
                setHeadTitle(R.string.upload_image);
                break;
        }
    }

    /**
     * 创建上传进度对话框
     */
    private void showUploading() {
        // The content view is set after show because AlertDialog builds its own content when first
        // shown, which would otherwise replace the custom layout. Touching outside keeps the
        // dialog open, but the back key can still dismiss it.
        mUploadDialog = new AlertDialog.Builder(MyUploadEditActivity.this, R.style.dialog_bond).create();
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.setCancelable(true);
        mUploadDialog.show();
        mUploadDialog.setContentView(getUploadDialogView());
    }

    /**
     * 获取上传对话框的View
     */
    private View getUploadDialogView() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
        mProgressTxt = (TextView) dialog.findViewById(R.id.tv_progress);
        mUploadProgressBar = (ProgressBar) dialog.findViewById(R.id.progress_down);
        mCancelOrSureTxt = (TextView) dialog.findViewById(R.id.tv_sure);

        // Starts a 100-step bar at zero. The video and audio callbacks write percent times 100,
        // while the picture path writes the finished share of the count.
        mProgressTxt.setText("0%");
        mUploadProgressBar.setMax(100);
        mUploadProgressBar.setProgress(0);

        mCancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before closing so the next stopTask poll sees it; closing the
                // dialog with the back key does not set it.
                MyUploadEditActivity.this.isStopUpload = true;
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
            }
        });
        return dialog;
    }


    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        switch (editType) {
            case EDIT_TYPE_VIDEO:
                // The alter path skips the checks and the progress dialog and leaves the work to
                // the fragment.
                if (isFromAlter) {
                    mVideoFragment.alterVideoInfo();
                    return;
                }
                // Runs before the checks below, which read the video info held by
                // UserUploadManager rather than the fragment's views.
                mVideoFragment.uploadVideoInfo();
                LocalVideoInfo localVideoInfo = UserUploadManager.getInstance().getLocalVideoInfo();
                // An empty name, category or description blocks the upload with a toast; keyword,
                // source and remark are not required.
                if (TextUtils.isEmpty(localVideoInfo.getUploadFileName())
                        || TextUtils.isEmpty(localVideoInfo.getUploadVideoCategory())
                        || TextUtils.isEmpty(localVideoInfo.getUploadDescription())
                        || TextUtils.isEmpty(localVideoInfo.getUploadVideoCategory())) {
                    ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_info_imperfect);
                    return;
                }

                // A paid video needs a nonzero price, so isCost with costNum 0 stops here; a free
                // video passes whatever costNum holds.
                if (localVideoInfo.isCost() && localVideoInfo.getCostNum() == 0) {
                    // 输入的价格为0
                    ToastTool.showShort(this, getString(R.string.upload_input_price));
                    return;
                }

                // The dialog must exist before the upload starts, because the progress and error
                // callbacks write to its views.
                showUploading();
                uploadVideo();
                break;
            case EDIT_TYPE_AUDIO:
                if (isFromAlter) {
                    mAudioFragment.alterAudioInfo();
                    return;
                }
                // Audio needs a name, a preview image path and a description before anything is
                // sent.
                mAudioFragment.uploadAudioInfo();
                LiveAudioSourceInfo liveAudioSourceInfo = UserUploadManager.getInstance().getLiveAudioSourceInfo();
                if (TextUtils.isEmpty(liveAudioSourceInfo.getUploadFileName())
                        || TextUtils.isEmpty(liveAudioSourceInfo.getUploadPreviewImagePath())
                        || TextUtils.isEmpty(liveAudioSourceInfo.getUploadDescription())) {
                    ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_info_imperfect);
                    return;
                }
                showUploading();
                uploadAudio();
                break;
            case EDIT_TYPE_IMAGE:
                if (isFromAlter) {
                    mImageFragment.alterImageInfo();
                    return;
                }
                // Pictures need at least one queued path and some text. allCount is fixed at the
                // current queue size because uploadImage shrinks the list as it goes; with 3 paths
                // the chain starts as uploadImage(0, 3).
                if (UserUploadManager.getInstance().getCurrentUploadImageInfo().getUrls().size() > 0
                        && !TextUtils.isEmpty(UserUploadManager.getInstance().getCurrentUploadImageInfo().getImageContent())) {
                    showUploading();
                    mImageJsonArray = new JSONArray();
                    uploadImage(0, UserUploadManager.getInstance().getCurrentUploadImageInfo().getUrls().size());
                } else {
                    ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_info_imperfect);
                }
                break;
        }


    }

    /**
     * 上传视频
     */
    public void uploadVideo() {
        // The same object is handed to the upload and later read for the server post.
        final LocalVideoInfo localVideoInfo = UserUploadManager.getInstance().getLocalVideoInfo();
        UserUploadManager.getInstance().uploadVideoPreviewImageAndVideo(localVideoInfo, new UploadCallBack() {
            @Override
            public void finish(int id, Object object) {
                isStopUpload = false;
                // The result's string form is parsed as JSON by uploadVideoInfoToServce for url,
                // formatDuration, videoHeight and videoWidth.
                uploadVideoInfoToServce(object.toString(), localVideoInfo);
            }

            @Override
            public void error(int id, Object object) {
                // An Integer -2 closes the dialog without a toast, and any other error shows the
                // failure toast; both branches clear the stop flag.
                if (object instanceof Integer && ((Integer) object).intValue() == -2) {
                    mUploadDialog.dismiss();
                    isStopUpload = false;
                } else {
                    ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_failed);
                    isStopUpload = false;
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                }
            }

            @Override
            public void progress(int id, double percent) {
                // percent is a fraction: 0.456 becomes 45 on both the text and the bar, because
                // the int cast drops the remainder.
                mProgressTxt.setText((int) (percent * 100) + "%");
                mUploadProgressBar.setProgress((int) (percent * 100));
            }

            @Override
            public boolean stopTask(int id) {
                return isStopUpload;
            }
        });
    }

    /**
     * 上传上传视频的视频名、视频路径、视频分类、视频描述、视频预览图路径、的信息给后台服务器
     */
    public void uploadVideoInfoToServce(String videoInfo, final LocalVideoInfo uploadVideoInfo) {
        // Posts the details entered by the user plus the fields parsed from the upload result;
        // type is always 1 here.
        String url = "/app2/video/add_upload_video";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("type", 1);
        params.put("videoName", uploadVideoInfo.getUploadFileName());
        params.put("description", uploadVideoInfo.getUploadDescription());
        params.put("category", uploadVideoInfo.getUploadVideoCategory());
        params.put("keyword", uploadVideoInfo.getUploadKeyword());
        params.put("cover", uploadVideoInfo.getUploadServiceImageUrl());
        params.put("source", uploadVideoInfo.getUploadSource());
        params.put("remark", uploadVideoInfo.getUploadRemark());
        params.put("costType", uploadVideoInfo.getCostType());
        params.put("costNum", uploadVideoInfo.getCostNum());
        // Each key is read from a freshly parsed JSONObject. If one key is missing, the exception
        // skips the keys after it, but the post is still sent with the rest.
        try {
            params.put("url", new JSONObject(videoInfo).getString("url"));
            params.put("formatDuration", new JSONObject(videoInfo).getString("formatDuration"));
            params.put("videoHeight", new JSONObject(videoInfo).getString("videoHeight"));
            params.put("videoWidth", new JSONObject(videoInfo).getString("videoWidth"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the dialog closes, a toast is shown and MyUploadActivity opens. On failure
        // the dialog closes and a toast is shown, leaving this screen open for another try.
        OkHttpManager.postAsyn(url, params, new ResultCallBack<AutoType>(this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_finish_hint);
                uploadSucceed();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_failed);
            }
        });
    }

    /**
     * 上传音频
     */
    public void uploadAudio() {
        final LiveAudioSourceInfo liveAudioSourceInfo = UserUploadManager.getInstance().getLiveAudioSourceInfo();
        UserUploadManager.getInstance().uploadAudioPreviewImageAndAudio(liveAudioSourceInfo, new UploadCallBack() {
            @Override
            public void finish(int id, Object object) {
                isStopUpload = false;
                DebugTool.debug("qiniu:上传音频成功了：" + object);
                // The result's string form must be JSON with url and audioDuration, which
                // uploadAudioInfoToService reads.
                uploadAudioInfoToService(object.toString(), liveAudioSourceInfo);
            }

            @Override
            public void error(int id, Object object) {
                DebugTool.debug("qiniu:上传音频失败了：" + object);
                // Same handling as the video path: -2 closes quietly, any other error shows a
                // toast, and both clear the flag.
                if (object instanceof Integer && ((Integer) object).intValue() == -2) {
                    mUploadDialog.dismiss();
                    isStopUpload = false;
                } else {
                    ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_failed);
                    isStopUpload = false;
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                }
            }

            @Override
            public void progress(int id, double percent) {
                mProgressTxt.setText((int) (percent * 100) + "%");
                mUploadProgressBar.setProgress((int) (percent * 100));
            }

            @Override
            public boolean stopTask(int id) {
                return isStopUpload;
            }
        });
    }

    /**
     * 上传音频信息到服务器
     */
    private void uploadAudioInfoToService(String audioInfo, LiveAudioSourceInfo liveAudioSourceInfo) {
        // Audio details plus the parsed upload result are posted with the same success and failure
        // handling as video.
        String url = "/app2/video/add_audio";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("name", liveAudioSourceInfo.getUploadFileName());
        params.put("description", liveAudioSourceInfo.getUploadDescription());
        params.put("keyword", liveAudioSourceInfo.getUploadKeyword());
        params.put("cover", liveAudioSourceInfo.getUploadServiceImageUrl());
        params.put("source", liveAudioSourceInfo.getUploadSource());
        params.put("remark", liveAudioSourceInfo.getUploadRemark());
        try {
            params.put("url", new JSONObject(audioInfo).getString("url"));
            // The server's formatDuration field takes the audio result's audioDuration value.
            params.put("formatDuration", new JSONObject(audioInfo).getString("audioDuration"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpManager.postAsyn(url, params, new ResultCallBack<AutoType>(this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_finish_hint);
                uploadSucceed();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_failed);
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadImage(final int uploadFinishCount, final int allCount) {
        // Recursive. Each call sends the first path of the shared list, and on finish it removes
        // that path and calls again with the count plus one, until the count equals allCount. With
        // 3 paths, (0,3) sends path A, shows 1/3 with 33 on the bar, removes A and calls (1,3);
        // the call with (3,3) posts the collected addresses.
        final LocalImageInfo imageInfo = UserUploadManager.getInstance().getCurrentUploadImageInfo();
        // With no current picture info nothing is sent and the dialog is left as it is.
        if (imageInfo != null) {
            if (uploadFinishCount == allCount) {
                uplaodImageToService();
            } else {
                UserUploadManager.getInstance().uploadOnlyImageToQNService(imageInfo.getUrls().get(0), new UploadCallBack() {
                    @Override
                    public void finish(int id, Object object) {
                        try {
                            // A result without a url only prints the exception and the picture is
                            // still counted, so the posted array can be shorter than allCount.
                            mImageJsonArray.put(new JSONObject(object.toString()).getString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mProgressTxt.setText((uploadFinishCount + 1) + "/" + allCount);
                        // Integer division: after 1 of 3 pictures the bar shows 1 * 100 / 3 = 33,
                        // and after the last it shows 100.
                        mUploadProgressBar.setProgress((uploadFinishCount + 1) * 100 / allCount);
                        // The path is removed only after success, so a retry after a failure
                        // resends the same first path.
                        imageInfo.getUrls().remove(0);
                        uploadImage(uploadFinishCount + 1, allCount);
                        isStopUpload = false;
                    }

                    @Override
                    public void error(int id, Object object) {
                        // -2 closes the dialog quietly. Any other error logs a String message and
                        // offers a retry with the same counts.
                        if (object instanceof Integer && ((Integer) object).intValue() == -2) {
                            mUploadDialog.dismiss();
                            isStopUpload = false;
                        } else {
                            if (object instanceof String) {
                                DebugTool.warn("qiniu:" + (String) object);
                            }
                            uploadImageFailDialogShow(uploadFinishCount, allCount);
                        }
                    }

                    @Override
                    public void progress(int id, double percent) {

                    }

                    @Override
                    public boolean stopTask(int id) {
                        return isStopUpload;
                    }
                });

            }
        }
    }

    /**
     * 上传图片失败的dialog提示
     */
    public void uploadImageFailDialogShow(final int uploadFinishCount, final int allCount) {
        // Sure retries from the same position. Cancel only closes the progress dialog, leaving the
        // unsent paths in the list and isStopUpload unchanged.
        CommonSureDialog.show(MyUploadEditActivity.this, getString(R.string.upload_fail_hint), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                uploadImage(uploadFinishCount, allCount);
            }
        }, new CommonSureDialog.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                mUploadDialog.dismiss();
            }
        });
    }

    /**
     * 上传图片信息到服务器
     */
    public void uplaodImageToService() {
        // Posts the collected addresses as one JSON array string, such as ["u1","u2"], together
        // with the text and remark of the current picture info.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("url", mImageJsonArray.toString());
        params.put("description", UserUploadManager.getInstance().getCurrentUploadImageInfo().getImageContent());
        params.put("remark", UserUploadManager.getInstance().getCurrentUploadImageInfo().getImageRemark());
        OkHttpManager.postAsyn("/app2/video/add_pics", params, new ResultCallBack<AutoType>(this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_finish_hint);
                uploadSucceed();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_failed);
            }
        });
    }

    /**
     * An alteration that waits for the cover picked for it to go up.
     */
    public interface CoverAlteration {
        /** Sends the alteration again, with the cover's address in place of its file. */
        void alterWithCover(String coverUrl);
    }

    /**
     * Sends a cover newly picked from the phone up before an alteration (true), which then runs
     * again with the cover's address; a failure is shown as the alteration's. False when there is
     * no such cover.
     */
    public boolean uploadPickedCover(String path, final CoverAlteration alteration) {
        // A path beginning with http is taken as an address rather than a phone file, so no upload
        // is made.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return false;
        }
        UserUploadManager.getInstance().uploadOnlyImageToQNService(path, new UploadCallBack() {
            @Override
            public void finish(int id, Object object) {
                try {
                    // A result without url is passed to error, so it shows the same failure toast
                    // as a failed upload.
                    alteration.alterWithCover(new JSONObject(object.toString()).getString("url"));
                } catch (JSONException e) {
                    error(id, e);
                }
            }

            @Override
            public void error(int id, Object object) {
                ToastTool.showShort(MyUploadEditActivity.this, R.string.upload_edit_alter_fail);
            }

            @Override
            public void progress(int id, double percent) {
            }

            @Override
            public boolean stopTask(int id) {
                // A screen closed meanwhile sends nothing more.
                return isFinishing();
            }
        });
        // Returns before the cover has gone up; the alteration runs later from the finish
        // callback.
        return true;
    }

    /**
     * 上传成功或者编辑上传成功
     */
    public void uploadSucceed() {
        // This activity is not finished here; MyUploadActivity receives isUploadSucceed set to
        // true.
        Intent intent = new Intent(this, MyUploadActivity.class);
        intent.putExtra("isUploadSucceed", true);
        startActivity(intent);
    }

}
