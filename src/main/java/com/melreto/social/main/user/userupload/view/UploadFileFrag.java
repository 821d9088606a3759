/*
 * Runs the form for uploading one local video or audio file, opening the media picker as soon as
 * the page appears. A picked file starts uploading at once through UploadFilePresenter while the
 * user fills in title, type, partition (video only), tags, remark and an optional cover. The
 * presenter reports back through the IUploadFileView callbacks, which update the views and fill
 * the shared UploadFileFragParams. Submitting checks the form, uploads a cover (the chosen image,
 * or for video the first frame) and submits params once the cover URL arrives; audio with no cover
 * is submitted directly. The isUploadFinish and isStopUploadFile flags track the file upload and
 * decide which dialog the back key shows.
 */
package com.melreto.social.main.user.userupload.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.customview.CircleProgressView;
import com.melreto.social.customview.TopToast;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.bean.UploadFileFragParams;
import com.melreto.social.main.user.userupload.ivew.IUploadFileView;
import com.melreto.social.main.user.userupload.prsenter.UploadFilePresenter;
import com.melreto.social.main.user.userupload.utils.SelectPartitionDialog;
import com.melreto.social.network.NetworkUtils;
import com.melreto.social.network.WaitingDialog;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * editType (101 video, 102 audio) comes in through the constructor, which keeps it in the
 * arguments for onCreate; that constructor is why the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class UploadFileFrag extends BaseUploadFrag implements IUploadFileView, View.OnClickListener, CommonSelectDialog.OnItemSelectedListener {

    @InjectView(id = R.id.ll_root)
    private View rootView;
    /**
     * Its click listener is cleared once a file is picked and restored by delete or an upload
     * error, so only one file can be in the form at a time.
     */
    @InjectView(id = R.id.iv_select_video, onClick = true)
    private ImageView mSelectFile;
    @InjectView(id = R.id.iv_upload_video_icon)
    private ImageView mVideoIcon;
    @InjectView(id = R.id.upload_cover)
    private ImageView mUploadCover;
    /**
     * Ring that shows the file upload's progress over the file slot; the cover upload has its own
     * bar in updloadDialog.
     */
    @InjectView(id = R.id.upload_progress)
    CircleProgressView mUploadProgress;
    @InjectView(id = R.id.ll_select_cover)
    private View mSelectCoverView;//选择封面View
    @InjectView(id = R.id.iv_cover_img)
    private ImageView mIvCover;//封面
    @InjectView(id = R.id.iv_delete)
    private View mIvDelete;//删除View
    @InjectView(id = R.id.ll_upload_them_title)
    private View mTitleView;//标题View
    @InjectView(id = R.id.tv_upload_edit_them_title_txt)
    private TextView mTVTitleContent;
    @InjectView(id = R.id.ll_upload_type_btn)
    private View mTypeView;//类型View
    @InjectView(id = R.id.ll_upload_partition_btn)
    private View mPartitionView;//分区View
    @InjectView(id = R.id.ll_upload_tag_btn)
    private View mTagView;//标签View
    @InjectView(id = R.id.tv_upload_tag)
    private TextView mTvTagContents;//标签
    @InjectView(id = R.id.edt_video_remark)
    private EditText mEditRemark;
    @InjectView(id = R.id.tv_upload_edit_type)
    private TextView mTvType;
    @InjectView(id = R.id.tv_upload_edit_partition)
    private TextView mTvPartition;
    @InjectView(id = R.id.tv_submit)
    private TextView mTvSubmit;
    @InjectView(id = R.id.tv_file_name)
    private TextView mTvFileName;
    @InjectView(id = R.id.tv_auth_type)
    private TextView mTvAuthType;//转载源

    @InjectView(id = R.id.cb_upload_protocol)
    private CheckBox mCbProtocol;
    @InjectView(id = R.id.tv_upload_protocol)
    private TextView mTvProtocol;

    /**
     * These three are looked up again each time getUploadDialogView builds the cover dialog, and
     * updateCoverProgress writes to them.
     */
    private TextView dialogTitle;//上传视频窗口的顶部标题，视频封面上传还是音频封面上传
    private TextView progressTv;
    private ProgressBar downloadBar;

    private int editType = 0;//101:video; 102:audio
    /**
     * Request codes matched in onActivityResult; the gallery, camera and crop results use the
     * plain codes 1, 3 and 4 there.
     */
    private static final int EDIT_INPUT_NAME = 11;
    private static final int EDIT_INPUT_TAG = 33;
    private static final int SELECTOR_IMAGE = 22;
    private static final int EDIT_SELECTOR_FILE = 55;
    private static final int EDIT_SELECTOR_IMAGE = 44;
    private static final int EDIT_TYPE_VIDEO = 101;
    private static final int EDIT_TYPE_AUDIO = 102;
    /**
     * The leading slash is there because the name is appended directly to the external storage
     * directory path in initView and in case 4.
     */
    private static final String PHOTO_FILE_NAME = "/temp_photo.jpg";

    /**
     * Points at the same file as PHOTO_FILE_NAME: the camera writes there, the crop output goes
     * there, and case 4 decodes the cover from it.
     */
    private Uri cropImgUri;// 封面裁剪Uri
    private File tempFile;
    private Bitmap coverBitmap;//封面图片

    private UploadFilePresenter mPresenter;

    private ImageTools imageTools;
    private WaitingDialog loading;
    private AlertDialog deleteDialog;//文件删除操作的dialog
    private AlertDialog updloadDialog;//封面上传的dialog

    /**
     * False from a file pick until uploadFileSuccess, uploadFileError or a confirmed delete or
     * exit; while false, submit is refused and delete asks for confirmation.
     */
    private boolean isUploadFinish = true;//判断七牛文件上传是否完成
    /**
     * While true, uploadFileError shows no toast and leaves fileName alone; the presenter can read
     * it through isStopUploadFile().
     */
    private boolean isStopUploadFile = true;//用户点击关闭时，判断是否该主动关闭文件的上传
    /**
     * Set by onBackPress so that confirming the delete dialog also finishes the activity;
     * cancelling either dialog clears it.
     */
    private boolean isBack = false;
    //首页跳转至上传页面标示
    private String mFromHome = null;
    /**
     * Shared record of the form: filled by the picker, dialogs, input screens and presenter
     * callbacks, then passed whole to mPresenter.submit.
     */
    private UploadFileFragParams params = new UploadFileFragParams();
    private String actName;
    /**
     * True until the first non-empty file pick; while true, a cancelled or empty pick finishes the
     * activity.
     */
    private boolean mFirstEnter = true;

    /**
     * The public no-arg constructor lets the framework recreate this fragment.
     */
    public UploadFileFrag() {
    }

    /**
     * Keeping editType in the arguments rather than only in a field lets the framework restore it
     * when it recreates the fragment.
     */
    public UploadFileFrag(int editType) {
        Bundle bundle = new Bundle();
        bundle.putInt("editType", editType);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored by the framework on recreation, so this still reads the editType
        // passed to the other constructor.
        editType = getArguments().getInt("editType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One layout serves both video and audio; onActivityCreated and initView adjust it for
        // editType.
        return inflater.inflate(R.layout.frag_upload_local_video, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFirstEnter = true;
        // Only video shows the partition row, matching handleSubmit, which demands a category only
        // for video.
        if (editType == EDIT_TYPE_VIDEO) {
            mPartitionView.setVisibility(View.VISIBLE);
        } else {
            mPartitionView.setVisibility(View.GONE);
        }
        initView();
        // Opens the video picker as soon as the page appears. mFirstEnter makes an empty or
        // cancelled selection on this first pick close the page.
        onClick(mSelectFile);
    }

    private void initView() {
        // Built once here and reused for the camera output, crop target and cover decode.
        cropImgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME));
        // The same row is labelled as production type for video and as authorisation type for
        // audio.
        mTvAuthType.setText(editType == EDIT_TYPE_VIDEO ? R.string.upload_type : R.string.upload_auth_type);

        mTitleView.setOnClickListener(this);
        mTypeView.setOnClickListener(this);
        mPartitionView.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mSelectCoverView.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mTagView.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        // The protocol checkbox gates submitting: unchecked disables the button and greys it,
        // checked enables it with the login-button style.
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setBackgroundResource(R.drawable.bg_upload_sumit_gray);
                   mTvSubmit.setTextColor(getResources().getColor(R.color.color_999999));

                } else {
                    mTvSubmit.setEnabled(true);
                    mTvSubmit.setTextColor(getResources().getColor(R.color.color_white));
                    mTvSubmit.setBackgroundResource(R.drawable.bg_btn_login);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so every call below talks to the same presenter and its upload
        // state.
        if (mPresenter == null) {
            mPresenter = new UploadFilePresenter();
        }
        return mPresenter;
    }

    @Override
    public void showLoading() {
        // Skipped while the activity is finishing, since showing a dialog on a dying window would
        // fail.
        if (getActivity().isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new WaitingDialog(getActivity(), R.style.loadingDialogTheme);
        }
        // Not shown while the cover upload dialog is up, so the two dialogs never stack.
        if (!loading.isShowing() && (updloadDialog == null || !updloadDialog.isShowing())) {
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing() && !(getActivity().isFinishing())) {
            loading.dismiss();
        }
    }

    /**
     * 显示视频封面上传时的loadingdialog
     */
    @Override
    public void showProgress() {
        // Builds a fresh dialog on each call; its content is set after show() so it replaces the
        // AlertDialog's default layout.
        updloadDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        updloadDialog.setCanceledOnTouchOutside(false);
        updloadDialog.setCancelable(true);
        updloadDialog.show();
        updloadDialog.setContentView(getUploadDialogView());
    }

    /**
     * 获取上传封面时的loadingdialog的view
     */
    private View getUploadDialogView() {
        // Besides building the view, this stores the title, percentage text and bar in fields, so
        // updateCoverProgress must only run after showProgress. The OK button only dismisses the
        // dialog; it does not stop the cover upload.
        View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_upload_audios, null);
        dialogTitle = (TextView) dialogView
                .findViewById(R.id.dialog_title);
        progressTv = (TextView) dialogView
                .findViewById(R.id.tv_progress);
        downloadBar = (ProgressBar) dialogView
                .findViewById(R.id.progress_down);
        TextView sure = (TextView) dialogView.findViewById(R.id.tv_sure);
        progressTv.setText(mContext
                .getString(R.string.lbs_action_progress_zero));
        downloadBar.setMax(100);
        downloadBar.setProgress(0);
        dialogTitle.setText(editType == EDIT_TYPE_VIDEO ? R.string.upload_do_video_images
                : R.string.upload_do_audio_images);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadFileFrag.this.updloadDialog.dismiss();

            }
        });
        return dialogView;
    }

    /**
     * 隐藏视频封面上传时的loadingdialog
     */
    @Override
    public void hideProgress() {
        if (updloadDialog != null && updloadDialog.isShowing()) {
            updloadDialog.dismiss();
        }
    }

    @Override
    public void updateProgress(int progress) {
        // Drives the ring over the file slot for the file upload, as opposed to
        // updateCoverProgress for the cover.
        mUploadProgress.setProgress(progress);
    }

    @Override
    public void uploadFileError(Object error) {
        // Returns the form to the no-file state and re-enables the picker; a cover the user chose
        // is kept on screen.
        hideUploadProgressView();
        mSelectFile.setImageResource(R.mipmap.bg_upload_video_icon);
        if (coverBitmap == null) {
            mIvCover.setImageResource(R.mipmap.bg_upload_video_icon);
        }
        mIvDelete.setVisibility(View.GONE);
        mVideoIcon.setVisibility(View.GONE);
        mUploadCover.setVisibility(View.GONE);
        mSelectFile.setOnClickListener(this);
        isUploadFinish = true;
        // When the user has already stopped the upload the failure is expected, so no toast is
        // shown and fileName, already cleared by the dialog, is left alone.
        if (!isStopUploadFile()) {
            uploadFailTips(error);
            params.fileName = null;
        }
    }

    /**
     * 上传失败的吐司提示
     */
    private void uploadFailTips(Object error) {
        // Without a network, any error gives the network-failure message; with one, any Integer
        // code or the string "-100" gives the same message and anything else gives the generic
        // upload failure.
        if (!NetworkUtils.isNetworkAvailable()) {
            TopToast.showTop(2,
                    R.string.upload_content_toqiniu_net_fail);
        } else {
            if (error instanceof Integer) {
                int errorCode = (Integer) error;
                if (errorCode == -1
                        || errorCode == -1004
                        || errorCode == -1005
                        || errorCode == -1003) {
                    TopToast.showTop(2,
                            R.string.upload_content_toqiniu_net_fail);
                } else {
                    TopToast.showTop(2,
                            R.string.upload_content_toqiniu_net_fail);
                }
            } else if (error instanceof String && TextUtils.equals("-100", (String) error)) {
                TopToast.showTop(2,
                        R.string.upload_content_toqiniu_net_fail);
            } else {
                TopToast.showTop(2,
                        R.string.upload_toqiniu_fail);
            }
        }
    }

    @Override
    public void uploadFileSuccess(String result) {
        // Reads the upload result as JSON: video takes height, width, fsize and formatDuration,
        // audio takes audioDuration, both take url. A missing key stops at that point with a
        // printed stack trace, so url, read last, stays unset and earlier fields keep their
        // values.
        hideUploadProgressView();
        isUploadFinish = true;
        try {
            if (editType == EDIT_TYPE_VIDEO) {
                params.videoHeight = new JSONObject(result).getString("videoHeight");
                params.videoWidth = new JSONObject(result).getString("videoWidth");
                params.fileSize = new JSONObject(result).getString("fsize");
                params.formatDuration = new JSONObject(result).getString("formatDuration");
            } else {
                params.formatDuration = new JSONObject(result).getString("audioDuration");
            }
            params.url = new JSONObject(result).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 封面图片上传的进度改变
     *
     * @param progress
     */
    @Override
    public void updateCoverProgress(int progress) {
        // For a progress of 42 the text is the upload_progress format filled with 42 plus the
        // percent suffix, and the bar, whose max is 100, is set to 42.
        progressTv.setText(String.format(getString(R.string.upload_progress), progress) + getString(R.string.upload_progress_percent));
        downloadBar.setProgress(progress);
    }

    @Override
    public void getPartitionSuccess(CustomGroup<PartitionInfo> list) {
        // The dialog opens with the current params.category preselected; confirming stores the
        // numeric id in params and shows the name.
        SelectPartitionDialog.show(getActivity(), params.category, list, new SelectPartitionDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String category, int categoryId) {
                mTvPartition.setText(category);
                params.category = categoryId;
                EventReport.reportEvent("upload.video.partitionSelect.confirm", String.valueOf(categoryId));
            }
        });
    }

    @Override
    public void getPartitionFail(String msg) {
        ToastTool.showShort(getContext(),msg);
    }

    /**
     * 封面上传成功 回调
     *
     * @param url 图片url
     */
    @Override
    public void uploadCoverSuccess(String url) {
        // Second step of a submit: handleSubmit uploaded the cover, and only now, with its URL in
        // params.corver, are the form fields sent.
        params.corver = url;
        mPresenter.submit(editType,params);
    }

    /**
     * 封面上传失败 回调
     */
    @Override
    public void uploadCoverFail(Object errorCode) {
        uploadFailTips(errorCode);
    }


    @Override
    public boolean isStopUploadFile() {
        return isStopUploadFile;
    }

    @Override
    public void onSubmitSuccess() {
        // From the home page the result is announced over EventBus before finishing; otherwise the
        // user's cover bitmap is recycled first, since nothing uses it after the page closes.
        if ( !TextUtils.isEmpty(mFromHome) ) {
            EventBus.getDefault().post(new UploadFinishJumpEvent(mFromHome));
            getActivity().finish();
        } else {
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                coverBitmap.recycle();
            }
            ((VideoAudioUploadActivity)getActivity()).finish();
        }
    }

    @Override
    public void onSubmitFail(int errorCode,String msg) {
        // Closes the cover dialog first, as the cover was uploaded before this submit ran.
        hideProgress();
        // 2001 and 3001 pick the title and remark messages, worded for video or audio by editType;
        // -1008 shows the network message; any other code shows the server's msg.
        if (errorCode == 2001) {
            TopToast.showTop(2, editType == EDIT_TYPE_VIDEO ? R.string.upload_name_contains_sensive_video : R.string.upload_name_contains_sensive);
        } else if (errorCode == 3001) {
            TopToast.showTop(2, editType == EDIT_TYPE_VIDEO ? R.string.upload_remark_contains_sensive_video : R.string.upload_remark_contains_sensive);
        } else if (errorCode == -1008) {
            TopToast.showTop(2, R.string.upload_content_toqiniu_net_fail);
        } else {
            TopToast.showTop(2, msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the keyboard opened by the remark field, so dialogs and pickers
        // are not covered by it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditRemark.getWindowToken(),0);

        switch (v.getId()) {
            // 删除音频文件
            case R.id.iv_delete:
                // An upload in progress needs the confirm dialog; otherwise the file slot is reset
                // at once without touching the upload flags.
                if (!isUploadFinish) {
                    showDeleteDialog();
                } else {
                    mSelectFile.setImageResource(R.mipmap.bg_upload_video_icon);
                    if (null == coverBitmap) {
                        mIvCover.setImageResource(R.mipmap.bg_upload_video_icon);
                    }
                    mIvDelete.setVisibility(View.GONE);
                    mSelectFile.setOnClickListener(this);
                    mVideoIcon.setVisibility(View.GONE);
                    mUploadCover.setVisibility(View.GONE);
                    params.fileName = null;

                }
                break;
            // 选择视频文件
            case R.id.iv_select_video:
                EventReport.reportEvent("upload.video.selectFile",null);
                // Single video selection; the result comes back as EDIT_SELECTOR_FILE and starts
                // the upload.
                MediaPickerActivity.open(this, EDIT_SELECTOR_FILE, new MediaOptions.Builder().selectVideo().canSelectMultiVideo(false).build());
                break;
            // 封面选择
            case R.id.ll_select_cover:
                EventReport.reportEvent("upload.video.selectCover",null);
                // The gallery is opened only after the storage permission is granted.
                applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionTask() {
                    @Override
                    public void operate() {
                        gallery();
                    }
                });
                break;
            // 标题输入
            case R.id.ll_upload_them_title:
                Intent intent = new Intent(getActivity(), InputThemActivity.class);
                // The current trimmed title is handed over for editing; the new one returns under
                // "upload_them" with EDIT_INPUT_NAME.
                intent.putExtra("EDIT_THEM", mTVTitleContent.getText().toString()
                        .trim());
                startActivityForResult(intent, EDIT_INPUT_NAME);
                // 类型选择:0原创，1转载
                break;
            case R.id.ll_upload_type_btn:
                // The values stored are the index plus one: index 0 (original) stores paramsType 1
                // and index 1 (reprint) stores 2, which handleSubmit compares against -1 for "not
                // chosen".
                CommonSelectDialog.show(getActivity(), -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        switch (index) {
                            case 0://原创
                                EventReport.reportEvent("upload.video.typeSelect.selected", getString(R.string.upload_source_original));
                                params.paramsType = 1;
                                mTvType.setText(R.string.upload_source_original);
                                break;
                            case 1://转载
                                EventReport.reportEvent("upload.video.typeSelect.selected", getString(R.string.upload_source_reprint));
                                params.paramsType = 2;
                                mTvType.setText(R.string.upload_source_reprint);
                                break;
                        }
                    }
                }, getString(R.string.upload_source_original), getString(R.string.upload_source_reprint));
                break;
            // 分区选择
            case R.id.ll_upload_partition_btn:
                // Asks for the partition list, 1 for video and 2 for audio; the answer arrives in
                // getPartitionSuccess or getPartitionFail.
                mPresenter.getPartitionHttp(editType == EDIT_TYPE_VIDEO ? 1:2);
                break;
            case R.id.ll_upload_tag_btn:
                Intent inputTag = new Intent(getActivity(), TagEditActivity.class);
                // Both current tag lists go to the editor so it opens with the present selection;
                // EDIT_INPUT_TAG replaces both lists on return.
                inputTag.putExtra("list_custom",params.mCustomTags);
                inputTag.putExtra("list_preinstall",params.mPreTags);
                startActivityForResult(inputTag, EDIT_INPUT_TAG);
                break;
            // 提交按钮，确认上传
            case R.id.tv_submit:
                handleSubmit();
                EventReport.reportEvent("upload.video.commit",null);
                break;
            case R.id.tv_upload_protocol:
                BaseH5Activity.startWeb(getActivity(), 32);
                break;

        }
    }

    /**
     * 文件上传退出操作主动dialog
     */
    private void showExitDialog() {
        // Left keeps the page open; right marks the upload as stopped, so a late uploadFileError
        // stays silent, clears the file and finishes the activity.
        deleteDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        View deleteViwe = View.inflate(mContext, R.layout.dialog_exit_upload, null);
        TextView tvLeft = (TextView) deleteViwe.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) deleteViwe.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog = null;
                isBack = false;

            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog = null;
                isStopUploadFile = true;
                isUploadFinish = true;
                params.fileName = null;
                getActivity().finish();

            }
        });

        deleteDialog.setContentView(deleteViwe);

    }

    public void showDeleteDialog() {
        // Confirming resets the file slot and marks the upload stopped and finished, which keeps a
        // later uploadFileError silent and lets submit and back proceed; it finishes the activity
        // only when opened from the back key.
        deleteDialog = new AlertDialog.Builder(mContext, R.style.dialog_bond).create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        View deleteViwe = View.inflate(mContext, R.layout.dialog_delete_file, null);
        TextView tvLeft = (TextView) deleteViwe.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) deleteViwe.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog = null;
                isBack = false;

            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog = null;
                hideUploadProgressView();
                mSelectFile.setImageResource(R.mipmap.bg_upload_video_icon);
                if (null == coverBitmap) {
                    mIvCover.setImageResource(R.mipmap.bg_upload_video_icon);
                }
                mIvDelete.setVisibility(View.GONE);
                mVideoIcon.setVisibility(View.GONE);
                mSelectFile.setOnClickListener(UploadFileFrag.this);
                isStopUploadFile = true;
                isUploadFinish = true;
                params.fileName = null;
                if (isBack) {
                    getActivity().finish();
                }

            }
        });

        deleteDialog.setContentView(deleteViwe);

    }

    /**
     * 提交
     */
    private void handleSubmit() {
        // Checks run in order and only the first failure is shown: file picked, file upload
        // finished, title, type, partition for video only, at least one tag. For example, a
        // finished video upload with a title but category still -1 stops at the partition message.
        if (TextUtils.isEmpty(params.fileName)) {
            TopToast.showTop(2, editType == EDIT_TYPE_VIDEO ? R.string.upload_no_video_file : R.string.upload_no_audio_file);
        } else if (!isUploadFinish) {//七牛文件上传未完成
            TopToast.showTop(3, R.string.upload_wait_file_upload);
        } else if (TextUtils.isEmpty(mTVTitleContent.getText().toString().trim())) {
            TopToast.showTop(2, R.string.upload_no_title);
        } else if (params.paramsType == -1) {
            TopToast.showTop(2, editType == EDIT_TYPE_VIDEO ? R.string.upload_no_production_type : R.string.upload_no_auth_type);
        } else if (editType == EDIT_TYPE_VIDEO && params.category == -1) {
            TopToast.showTop(2, R.string.upload_no_production_partition);
        }
        else if (params.mPreTags.size() <= 0 && params.mCustomTags.size() <= 0) {
            TopToast.showTop(2, R.string.upload_no_production_tag);
        } else {
            params.description = mEditRemark.getText().toString();
            // With no chosen cover, video uploads a frame taken from the file; audio goes straight
            // to submit. Any cover upload ends in uploadCoverSuccess, which submits.
            if (null == coverBitmap) {//用户没有选择封面图片
                if (editType == EDIT_TYPE_VIDEO) {
                    mPresenter.uploadCover(UserUploadManager.getVideoFrame(params.filePath, 1));
                } else {
                    mPresenter.submit(editType,params);
                }
            } else {
                mPresenter.uploadCover(coverBitmap);
            }
        }
    }


    private void showUploadProgressView() {
        mUploadCover.setVisibility(View.VISIBLE);
        // The ring is reset to 0 so a new file does not start from the last file's progress.
        mUploadProgress.setProgress(0);
        mUploadProgress.setVisibility(View.VISIBLE);
    }

    private void hideUploadProgressView() {
        mUploadCover.setVisibility(View.GONE);
        mUploadProgress.setVisibility(View.GONE);
        // The video icon marks the slot as holding a file once progress is hidden.
        mVideoIcon.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored for every request code except the camera (3),
        // which writes to its output file and returns no Intent.
        if (null == data && requestCode != 3) {
            // A cancelled first file pick closes the page, as an empty one does below.
            if (requestCode == EDIT_SELECTOR_FILE && mFirstEnter) {
                getActivity().finish();
            }
            return;
        }

        switch (requestCode) {

            case EDIT_INPUT_TAG:
                // The tag text is each preset tag then each custom tag, each followed by a space;
                // tags "a" and "b" give "a b ".
                params.mPreTags = (ArrayList<TagInfo>) data.getSerializableExtra("list_preinstall");
                params.mCustomTags = (ArrayList<TagInfo>) data.getSerializableExtra("list_custom");
                StringBuilder sb = new StringBuilder();
                for(TagInfo info : params.mPreTags ){
                    sb.append(info.getTagName()+" ");
                }
                for(TagInfo info : params.mCustomTags ){
                    sb.append(info.getTagName()+" ");
                }
                mTvTagContents.setText(sb.toString());
                break;

            // 图片
            case 1:
                // Gallery result: the picked image is cropped into cropImgUri, whose result comes
                // back as request 4.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    if (mPresenter.hasSdcard()) {
                        if (null == imageTools) {
                            imageTools = new ImageTools(this);
                        }
                        imageTools.startCrop(data.getData(), cropImgUri, 1, 1);
                    } else {
                        ToastTool.show(getActivity(), "请检查您的存储卡!", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case EDIT_INPUT_NAME:
                // The title is kept both on screen and in params.name, which a later file pick
                // checks before overwriting it.
                String them_name = data.getStringExtra("upload_them");
                mTVTitleContent.setText(them_name);
                params.name = them_name;
                break;
            // 进行裁剪
            case 3:
                // The camera has written its photo to the PHOTO_FILE_NAME file, which tempFile
                // names; the crop reads that file and writes to the same place.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                if (mPresenter.hasSdcard()) {
                    tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    if (null == imageTools) {
                        imageTools = new ImageTools(this);
                    }
                    imageTools.startCrop(Uri.fromFile(tempFile), cropImgUri);
                } else {
                    ToastTool.show(getActivity(), "请检查您的存储卡!", Toast.LENGTH_SHORT);
                }
                break;
            // 裁剪完成
            case 4:
                try {
                    // Both bounds are 40 dp converted to pixels, so the decoded preview is sized
                    // for the small slot.
                    int size = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
                    // coverBitmap keeps the full decoded image for upload and is set to whatever
                    // the decode returns; the small preview is only for display and is passed to
                    // Glide as PNG bytes.
                    coverBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            + PHOTO_FILE_NAME);
                    Bitmap preview = ImageUtil.getInstance().cSize(
                            Environment.getExternalStorageDirectory()
                                    + PHOTO_FILE_NAME, size, size);
                    if (null != coverBitmap && null != preview) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        preview.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] imageInByte = baos.toByteArray();
                        Glide.with(getActivity()).load(imageInByte).transform(new CenterCrop(getActivity())).into(mIvCover);
                    }
                } catch (Exception e) {
                    ToastTool.showShort(getActivity(),e.getMessage());
                    e.printStackTrace();
                }
                break;
            // 视频文件选择结果
            case EDIT_SELECTOR_FILE: {
                List<MediaItem> selectListMedia = MediaPickerActivity.getMediaItemSelected(data);
                // While this file uploads the picker is disabled, and the first non-empty pick
                // ends mFirstEnter so later cancels no longer close the page.
                if (selectListMedia != null && selectListMedia.size() > 0) {
                    mSelectFile.setOnClickListener(null);
                    mFirstEnter = false;
                    MediaItem mediaItem = selectListMedia.get(0);
                    LocalVideoInfo localVideoInfo = mPresenter.getVideoFromUri(mediaItem.getUriOrigin());
                    params.filePath = localVideoInfo.getPath();
                    // A title the user typed is kept; an empty one, or one ending in ".mp4" such
                    // as a previous file's name "clip.mp4", is replaced by this file's display
                    // name.
                    if (TextUtils.isEmpty(params.name) || params.name.endsWith(".mp4")) {
                        params.name = localVideoInfo.getDisplayName();
                        mTVTitleContent.setText(params.name);
                    }
                    showUploadProgressView();
                    mIvDelete.setVisibility(View.VISIBLE);
                    // The thumbnail arrives later in onRetrieveThumbnail; fileName is what
                    // handleSubmit checks to know a file is present.
                    mPresenter.getVideoThumbnail(params.filePath);
                    params.fileName = localVideoInfo.getDisplayName();
                    mPresenter.uploadVideo(localVideoInfo);
                } else {
                    if (mFirstEnter) {
                        getActivity().finish();
                    }
                }
                isStopUploadFile = false;
                isUploadFinish = false;
                break;
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        // Both choices need storage access; the camera additionally waits for the camera
        // permission before it starts.
        if (null == imageTools) {
            imageTools = new ImageTools(this);
        }
        applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionTask() {
            @Override
            public void operate() {
                switch (index) {
                    // 相机
                    case 0:
                        applyPermission(Manifest.permission.CAMERA, new BaseFragment.PermissionTask() {
                            @Override
                            public void operate() {
                                camera();
                            }
                        });
                        break;
                    // 相册
                    case 1:
                        gallery();
                        break;
                }

            }

        });
    }

    /**
     * 相机
     */
    public void camera() {
        Intent targeCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to cropImgUri only when storage is present; either way its result
        // arrives as request 3, which onActivityResult handles even without an Intent.
        if (mPresenter.hasSdcard()) {
            targeCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    cropImgUri);
        }
        startActivityForResult(targeCapture, 3);
    }

    /***
     * 相册
     */
    public void gallery() {
        Intent picture = new Intent(Intent.ACTION_PICK, null);
        // The picked image comes back as request 1 and is sent on to the crop.
        picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picture, 1);
    }

    @Override
    boolean onBackPress() {
        // An upload still running and not stopped gets the delete dialog, whose confirm also
        // finishes the page because isBack is set; otherwise the exit dialog is shown. Returning
        // true consumes the back key.
        isBack = true;
        if (!isUploadFinish && !isStopUploadFile()) {// 文件上传尚未完成
            showDeleteDialog();
        } else {
            showExitDialog();
        }
        return true;
    }

    public void setFromHome(String fromHome) {
        mFromHome = fromHome;
    }

    public void setActName(String actName) {
        // Kept in the field and copied into params, so it is sent with the submit.
        this.actName = actName;
        params.actName = actName;
    }

    @Override
    public void onRetrieveThumbnail(Bitmap bitmap) {
        // The thumbnail fills the file slot and also the cover slot unless the user has already
        // chosen a cover.
        mSelectFile.setImageBitmap(bitmap);
        if (null == coverBitmap) {
            mIvCover.setImageBitmap(bitmap);
        }
    }

    public void onCancelClicked() {
        // The cancel button follows the same dialog path as the back key.
        onBackPress();
    }
}
