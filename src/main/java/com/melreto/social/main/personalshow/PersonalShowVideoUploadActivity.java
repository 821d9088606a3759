/*
 * Shows a recorded video on loop, asks for a title, uploads the file, then registers it and opens
 * the user's home page on success. The file path and an optional title arrive as intent extras in
 * onCreate, and without a path the screen closes at once. uploadVideo hands the file to
 * UserUploadManager. Its finish callback reads the returned URL and passes it to
 * PersonalShowAPIManager with the preview image URL and the title. The progress dialog from
 * showUploading shares the isStopUpload flag with the upload callback, so its button can raise a
 * stop request.
 */
package com.melreto.social.main.personalshow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传录制的个播视频
 */
public class PersonalShowVideoUploadActivity extends BaseActivity implements View.OnClickListener {
    private String mTitleStr;
    private String mUploadFilePath;
    private VideoPlayView mVideoPlayView;
    private EditText mCompleteEdit;
    private AlertDialog mUploadDialog;
    private TextView mProgressTxt;
    private ProgressBar mUploadProgressBar;
    private TextView mCancelOrSureTxt;
    /**
     * Set true by the dialog button and returned from stopTask. Every finish and error path resets
     * it to false, so a later upload does not start already stopped.
     */
    private boolean isStopUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_record_video_upload);
        mUploadFilePath = getIntent().getStringExtra("mUploadFilePath");
        mTitleStr = getIntent().getStringExtra("mTitleStr");
        // A missing or empty path finishes the activity here and leaves the view fields null. The
        // try/catch around the player call in onDestroy absorbs the resulting null player.
        if (TextUtils.isEmpty(mUploadFilePath)) {
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
        } else {
            if (!TextUtils.isEmpty(mTitleStr)) {
                ((TextView) findViewById(R.id.personal_show_upload_video_title_txt)).setText(mTitleStr);
            }
            mVideoPlayView = (VideoPlayView) findViewById(R.id.personal_show_record_video_upload_pv);
            mCompleteEdit = (EditText) findViewById(R.id.personal_show_record_voice_complete_edit);
            findViewById(R.id.personal_show_record_voice_complete_btn).setOnClickListener(this);
            findViewById(R.id.personal_show_record_video_back_img).setOnClickListener(this);

            mVideoPlayView.setDisplayAspectRatio(2);
            // Looping keeps the preview running while the title is typed. onStart and onStop
            // resume and pause it as the screen is shown or hidden.
            mVideoPlayView.setLooping(true);
            mVideoPlayView.setVideoPath(mUploadFilePath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            mVideoPlayView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            mVideoPlayView.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mVideoPlayView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_show_record_video_back_img:
                onBackPressed();
                break;
            case R.id.personal_show_record_voice_complete_btn:
                uploadVideo();
                break;
            default:
                break;


        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only opens the dialog. Choosing item 0 deletes the
        // recorded file and closes the screen; if the delete fails, a toast appears and the screen
        // stays open.
        CommonSelectDialog.show(this, 0, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                switch (which) {
                    case 0:
                        boolean isDeleteSucceed = FileUtils.deleteFile(mUploadFilePath);
                        if (isDeleteSucceed) {
                            finish();
                        } else {
                            ToastTool.showShort(PersonalShowVideoUploadActivity.this, R.string.personal_show_delete_file_fail);
                        }
                        break;
                }
            }
        }, getString(R.string.personal_show_delete_file));
    }

    /**
     * 上传视频
     */
    public void uploadVideo() {
        // The trimmed title is required. A blank or whitespace-only entry shows a prompt, and
        // nothing is uploaded.
        final String videoName = mCompleteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(videoName)) {
            ToastTool.showShort(this, R.string.personal_show_please_input_video_title);
        } else {
            // The dialog is built first because that is where mProgressTxt and mUploadProgressBar
            // are assigned, and the progress callback writes to them.
            showUploading();
            final LocalVideoInfo localVideoInfo = new LocalVideoInfo();
            localVideoInfo.setPath(mUploadFilePath);
            UserUploadManager.getInstance().uploadVideoPreviewImageAndVideoFromPersonalShow(localVideoInfo, new UploadCallBack() {
                @Override
                public void finish(int id, Object obj) {
                    isStopUpload = false;
                    String videoUrl = null;

                    try {
                        // The upload result is parsed as JSON text, and its "url" field is taken
                        // as the video address.
                        videoUrl = new JSONObject(obj.toString()).getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The preview image URL is read from the same LocalVideoInfo instance that was
                    // handed to the upload manager.
                    PersonalShowAPIManager.getInstance().uploadPersonalShow(videoUrl, localVideoInfo.getUploadServiceImageUrl(), videoName, 0, 0, 0, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            ToastTool.showShort(PersonalShowVideoUploadActivity.this, R.string.personal_show_upload_video_succeed);
                            if (mUploadDialog != null && mUploadDialog.isShowing()) {
                                mUploadDialog.dismiss();
                            }
                            // The uid becomes a string through + "". The home page is opened
                            // before this screen finishes.
                            UserHomePageActivity.startActiviy(PersonalShowVideoUploadActivity.this, BaseMainApp.getInstance().uid + "");
                            PersonalShowVideoUploadActivity.this.finish();
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(PersonalShowVideoUploadActivity.this, errorStr);
                            if (mUploadDialog != null && mUploadDialog.isShowing()) {
                                mUploadDialog.dismiss();
                            }
                        }
                    });

                }

                @Override
                public void error(int id, Object obj) {
                    // An Integer error value of -2 closes the dialog without the failure toast.
                    // Any other error shows upload_failed and then dismisses the dialog.
                    if (obj instanceof Integer && (int) obj == -2) {
                        mUploadDialog.dismiss();
                        isStopUpload = false;
                    } else {
                        ToastTool.showShort(PersonalShowVideoUploadActivity.this, R.string.upload_failed);
                        isStopUpload = false;
                        if (mUploadDialog != null && mUploadDialog.isShowing()) {
                            mUploadDialog.dismiss();
                        }
                    }
                }

                @Override
                public void progress(int id, double progress) {
                    // progress is a fraction scaled to a percent and truncated. For example, 0.375
                    // becomes 37 on both the label and the bar, whose max is 100.
                    mProgressTxt.setText((int) (progress * 100) + "%");
                    mUploadProgressBar.setProgress((int) (progress * 100));
                }

                @Override
                public boolean stopTask(int id) {
                    // Exposes the flag set by the dialog button, so the upload manager can see a
                    // stop request through this method.
                    return isStopUpload;
                }
            });
        }
    }

    private void showUploading() {
        mUploadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        mUploadDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but that only hides it. isStopUpload is set only by the
        // button, so the upload keeps going.
        mUploadDialog.setCancelable(true);
        mUploadDialog.show();
        // setContentView runs after show, so the inflated layout replaces the content AlertDialog
        // installs when it is first shown.
        mUploadDialog.setContentView(getUploadDialogView());
    }

    private View getUploadDialogView() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
        mProgressTxt = ((TextView) dialogView.findViewById(R.id.tv_progress));
        mUploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_down);
        mCancelOrSureTxt = ((TextView) dialogView.findViewById(R.id.tv_sure));


        mProgressTxt.setText("0%");
        mUploadProgressBar.setMax(100);
        mUploadProgressBar.setProgress(0);
        mCancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only raises the flag and hides the dialog. The upload callbacks reset
                // the flag once the task ends.
                isStopUpload = true;
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                }
            }
        });
        return dialogView;
    }
}
