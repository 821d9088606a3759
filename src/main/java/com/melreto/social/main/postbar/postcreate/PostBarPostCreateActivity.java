/*
 * Lets the user compose a post with a title, body text and one draft attachment: a gallery photo
 * or a picked video or sound. The draft lives in the PostCreateManager singleton, not in this
 * activity. A receiver registered with that manager re-runs checkDataStatus whenever the draft
 * changes, and onStart re-runs it too; checkDataStatus swaps the picker buttons for a matching
 * preview. Keyboard callbacks resize the attachment panel to match the keyboard. Submitting
 * validates the text, then passes it to the manager, whose listener callbacks drive an upload
 * progress dialog and a separate pushing dialog.
 */
package com.melreto.social.main.postbar.postcreate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.TopToast;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.postbar.bean.UploadPostInfo;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DialogUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class PostBarPostCreateActivity extends BaseActivityEx implements View.OnClickListener, ScreenUtils.KeyboardChangeListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must get this same
     * instance.
     */
    private PostBarPostCreateBroadcastReceiver mPostBarPostCreateBroadcastReceiver;
    private View mSelectedLayout;//添加布局
    private View mSelectedImgBtn;//选择图片页面
    private View mSelectedMediaBtn;//选择声音或视频页面
    private View mDeleteView;//删除按钮
    private EditText mTitleEdit;//标题框
    private EditText mContentEdit;//内容框
    private ImageView mPhotoPreviewImg;
    private View mMediaPreviewLayout;
    private TextView mMediaPreviewTitleTxt;
    private ImageView mMediaPreviewIconImg;
    private TextView mMediaPreviewNameTxt;
    private ImageView mMediaPreviewImg;
    /**
     * Set by the show and hide keyboard callbacks and read when the add button is tapped.
     */
    private boolean isKeyboardShowing;
    /**
     * Visible only while the keyboard is up and a draft exists; hide always clears it.
     */
    private View mRedPointView;
    /**
     * Null until the first upload starts; each uploadStart builds a new dialog and replaces this
     * reference.
     */
    private AlertDialog mUploadDialog;
    /**
     * This and the progress bar stay null until getUploadDialogView inflates them, so the progress
     * callback checks them first.
     */
    private TextView mProgressTxt;//上传进度
    private ProgressBar mUploadProgressBar;//上传进度条
    private TextView mCancelOrSureTxt;
    /**
     * Shown during the push phase of a submission and dismissed on pushFinish or uploadError.
     */
    private Dialog mDialog;
    /**
     * Used both by the title's length filter and by the counter text, which reads, for example,
     * "12/30".
     */
    private final int TITLE_MAX_SIZE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_post_bar_post_create, null);
        setContentView(rootView);
        mPostBarPostCreateBroadcastReceiver = new PostBarPostCreateBroadcastReceiver();
        // From here on, draft changes reported by the manager reach checkDataStatus through this
        // receiver.
        PostCreateManager.getInstance().registerReceiver(mPostBarPostCreateBroadcastReceiver);
        mDialog = DialogUtils.creatSmallDialog(this, this.getString(R.string.postbar_create_post_pushing), false);
        // Keyboard height changes measured on the root view are reported back to show and hide
        // below.
        ScreenUtils.checkKeyboardHeight(this, rootView, this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the attachment views from the current draft every time the screen becomes
        // visible, such as on return from the gallery or the search screen.
        checkDataStatus();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the manager stops delivering broadcasts to a destroyed
        // activity.
        PostCreateManager.getInstance().unRegisterReceiver(mPostBarPostCreateBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the draft on the way out means the next visit starts empty. The push-finish and
        // error paths also call this method, so they clear the draft too.
        PostCreateManager.getInstance().clearUploadPostInfo();
        super.onBackPressed();
    }

    private void initView() {
        findViewById(R.id.post_bar_post_create_back_btn).setOnClickListener(this);
        findViewById(R.id.personal_show_music_selector_upload_txt).setOnClickListener(this);
        mTitleEdit = (EditText) findViewById(R.id.post_bar_post_create_title_edit);
        final TextView titleFontCountTxt = (TextView) findViewById(R.id.post_bar_post_create_title_font_count_txt);
        mContentEdit = (EditText) findViewById(R.id.post_bar_post_create_content_edit);
        findViewById(R.id.post_bar_post_create_add_img).setOnClickListener(this);
        mDeleteView = findViewById(R.id.post_bar_post_create_delete_txt);
        mDeleteView.setOnClickListener(this);
        mSelectedLayout = findViewById(R.id.post_bar_post_create_selected_layout);
        mSelectedImgBtn = findViewById(R.id.post_bar_post_create_selected_photo_btn);
        mSelectedMediaBtn = findViewById(R.id.post_bar_post_create_selected_media_btn);
        mSelectedImgBtn.setOnClickListener(this);
        mSelectedMediaBtn.setOnClickListener(this);
        mPhotoPreviewImg = (ImageView) findViewById(R.id.post_bar_post_create_photo_img);
        mMediaPreviewLayout = findViewById(R.id.post_bar_post_create_media_layout);
        mMediaPreviewTitleTxt = (TextView) findViewById(R.id.post_bar_post_create_media_title_txt);
        mMediaPreviewIconImg = (ImageView) findViewById(R.id.post_bar_post_create_media_name_img);
        mMediaPreviewNameTxt = (TextView) findViewById(R.id.post_bar_post_create_media_name_txt);
        mMediaPreviewImg = (ImageView) findViewById(R.id.post_bar_post_create_media_img);
        mPhotoPreviewImg.setOnClickListener(this);
        mMediaPreviewImg.setOnClickListener(this);
        mRedPointView = findViewById(R.id.post_bar_post_create_red_point);
        // LengthFilter cuts off any typed or pasted input beyond 30 characters, so the title never
        // exceeds TITLE_MAX_SIZE.
        mTitleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TITLE_MAX_SIZE)});
        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's own length rather than s. The counter changes only on edits,
                // so it shows its layout text until the first keystroke.
                titleFontCountTxt.setText(mTitleEdit.getText().length() + "/" + TITLE_MAX_SIZE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_bar_post_create_back_btn://返回
                onBackPressed();
                break;
            case R.id.personal_show_music_selector_upload_txt://完成上传
                uploadPost();
                break;
            case R.id.post_bar_post_create_add_img://添加信息布局
                // With no draft, or with the keyboard open, the tap only closes the keyboard. With
                // a draft present and the keyboard closed, it shows a hint instead.
                if (PostCreateManager.getInstance().getUploadPostInfo() == null || isKeyboardShowing) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                } else {
                    TopToast.showTop(3, R.string.postbar_create_post_add_hint);
                }
                break;
            case R.id.post_bar_post_create_delete_txt://删除上传信息
                // Nothing here refreshes the views. They change only when the manager's change
                // broadcast reaches the receiver, or on the next onStart.
                PostCreateManager.getInstance().clearUploadPostInfo();
                break;
            case R.id.post_bar_post_create_selected_photo_btn://选择图片
                gallery();
                break;
            case R.id.post_bar_post_create_selected_media_btn://选择声音视频
                // onActivityResult handles only request code 1, so no result from this screen is
                // read here.
                SearchManager.getInstance().startSearchActivityFromPost(this);
                break;
            case R.id.post_bar_post_create_photo_img:
                // The preview screen gets a one-item list holding the draft's cover.
                UploadPostInfo postInfo = PostCreateManager.getInstance().getUploadPostInfo();
                if (postInfo != null) {
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    imgUrls.add(postInfo.getCover());
                    ActivityUtils.startImagePreviewActivity(this, imgUrls, false);
                }
                break;
            case R.id.post_bar_post_create_media_img:
                UploadPostInfo uploadPostInfo = PostCreateManager.getInstance().getUploadPostInfo();
                if (uploadPostInfo != null) {
                    // Type 1 opens video details and type 2 opens the music player. Type 10 and
                    // any other type do nothing on tap, even though checkDataStatus shows a media
                    // preview for type 10.
                    if (uploadPostInfo.getObjectType() == 1) {
                        ActivityUtils.startVideoDetailsActivity(this, uploadPostInfo.getObjectId());
                    } else if (uploadPostInfo.getObjectType() == 2) {
                        UserMusicPlayActivity.startMusicPlayForSong(this, uploadPostInfo.getObjectId());
                    }
                }
                break;
        }
    }

    @Override
    public void show(int height) {
        // The cast requires the panel's parent to be a LinearLayout. The panel takes the reported
        // keyboard height, so an 800px keyboard gives an 800px panel.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSelectedLayout.getLayoutParams();
        layoutParams.height = height;
        mSelectedLayout.setLayoutParams(layoutParams);
        isKeyboardShowing = true;
        UploadPostInfo uploadPostInfo = PostCreateManager.getInstance().getUploadPostInfo();
        if (uploadPostInfo != null) {
            mRedPointView.setVisibility(View.VISIBLE);
        } else {
            mRedPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        isKeyboardShowing = false;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSelectedLayout.getLayoutParams();
        // Returning to WRAP_CONTENT lets the panel shrink to its content once the keyboard is
        // gone.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mSelectedLayout.setLayoutParams(layoutParams);
        mRedPointView.setVisibility(View.GONE);
    }

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 must match the case handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 1 is processed; cancelled picks are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //相册选图回调
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A null intent is skipped silently, without a toast.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // The content URI is turned into a file path. When no path can be
                        // resolved, an error toast is shown and no draft is created.
                        String selectedPhotoPath = StringUtil.getAbsolutePathFromUri(this, selectedImage);
                        if (TextUtils.isEmpty(selectedPhotoPath)) {
                            ToastTool.showShort(this, R.string.home_data_error);
                        } else {
                            // The draft is built from the local path alone, with its other string
                            // fields empty and numeric fields zero.
                            PostCreateManager.getInstance().setUploadPostInfo("", "", "", 0, 0, selectedPhotoPath);
                        }
                    }
                    break;
            }

        }
    }

    public void uploadPost() {
        // Both fields are trimmed, so input made only of whitespace counts as empty and is
        // rejected.
        String titleStr = mTitleEdit.getText().toString().trim();
        String contentStr = mContentEdit.getText().toString().trim();
        // The title is checked before the content, so only one error toast appears per tap.
        if (TextUtils.isEmpty(titleStr)) {
            TopToast.showTop(3, R.string.postbar_create_post_title_not_null);
        } else if (TextUtils.isEmpty(contentStr)) {
            TopToast.showTop(3, R.string.postbar_create_post_content_not_null);
        } else {
            // The manager receives the text and reports progress through this listener. No dialog
            // is shown here until it calls uploadStart or pushStart.
            PostCreateManager.getInstance().pushCurrentPost(titleStr, contentStr, new PostCreateManager.PostCreateUploadListener() {
                @Override
                public void uploadStart() {
                    showUploadingView();
                }

                @Override
                public void uploadProgress(int progress) {
                    // Progress is an integer percentage: 45 shows "45%" and fills the bar, whose
                    // max is 100, to 45.
                    if (mUploadProgressBar != null && mProgressTxt != null) {
                        mProgressTxt.setText(progress + "%");
                        mUploadProgressBar.setProgress(progress);
                    }
                }

                @Override
                public void uploadFinish(int postId) {
                    // Only the progress dialog is closed here; the screen stays open for the push
                    // phase that pushStart reports.
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                }

                @Override
                public void uploadError(int errorCode, String msg) {
                    // Both dialogs are closed because an error can arrive during either phase.
                    if (mUploadDialog != null && mUploadDialog.isShowing()) {
                        mUploadDialog.dismiss();
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // For these five codes, the message is shown and the screen stays open with
                    // the text intact. Any other code leaves through onBackPressed, which also
                    // discards the draft.
                    if (errorCode == 7138 || errorCode == 7139 || errorCode == 7140 || errorCode == 7141 || errorCode == 7123) {
                        TopToast.showTop(2, msg);
                    } else {
                        onBackPressed();
                    }
                }

                @Override
                public void pushStart() {
                    if (mDialog != null) {
                        mDialog.show();
                    }
                }

                @Override
                public void pushFinish(int postId) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // A finished push closes the dialog and leaves the screen, clearing the draft
                    // through onBackPressed.
                    onBackPressed();
                }
            });
        }
    }

    private void showUploadingView() {
        // A fresh dialog is built on every upload start instead of reusing the earlier one.
        mUploadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        mUploadDialog.setCanceledOnTouchOutside(false);
        // The back key can close the dialog but a touch outside cannot. Closing it by back does
        // not call cancelCurrentUpload; only the button below does.
        mUploadDialog.setCancelable(true);
        mUploadDialog.show();
        // The custom view is set after show(), because an AlertDialog installs its default layout
        // when first shown and would replace a view set before.
        mUploadDialog.setContentView(getUploadDialogView());
    }

    private View getUploadDialogView() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
        mProgressTxt = (TextView) dialogView.findViewById(R.id.tv_progress);
        mUploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_down);
        mCancelOrSureTxt = (TextView) dialogView.findViewById(R.id.tv_sure);
        mProgressTxt.setText("0%");
        // Resets the dialog to 0 of 100 so later progress callbacks can pass percentages directly.
        mUploadProgressBar.setMax(100);
        mUploadProgressBar.setProgress(0);
        mCancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the upload is tied to dismissing a visible dialog; if the dialog is
                // already gone, the tap does nothing.
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                    PostCreateManager.getInstance().cancelCurrentUpload();
                }
            }
        });
        return dialogView;
    }


    public void checkDataStatus() {
        UploadPostInfo uploadPostInfo = PostCreateManager.getInstance().getUploadPostInfo();
        // With no draft, both picker buttons and the hidden previews are restored. The delete
        // button is hidden because there is nothing to remove.
        if (uploadPostInfo == null) {
            mSelectedImgBtn.setVisibility(View.VISIBLE);
            mSelectedMediaBtn.setVisibility(View.VISIBLE);
            mPhotoPreviewImg.setVisibility(View.GONE);
            mMediaPreviewLayout.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        } else {
            // With a draft present, both pickers are hidden and delete is offered, whatever the
            // type.
            mSelectedImgBtn.setVisibility(View.GONE);
            mSelectedMediaBtn.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.VISIBLE);
            // Type 0 is treated as a photo and types 1, 2 and 10 get the media preview. For any
            // other type the previews keep whatever visibility they had before.
            switch (uploadPostInfo.getObjectType()) {
                case 0://图片
                    mPhotoPreviewImg.setVisibility(View.VISIBLE);
                    mMediaPreviewLayout.setVisibility(View.GONE);
                    GlideImgManager.loadImage(this, uploadPostInfo.getCover(), mPhotoPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                    break;
                case 1://视频
                case 2://声音
                case 10:
                    mPhotoPreviewImg.setVisibility(View.GONE);
                    mMediaPreviewLayout.setVisibility(View.VISIBLE);
                    // The media card shows the draft's cover, owner name, circular owner avatar
                    // and media name.
                    GlideImgManager.loadImage(this, uploadPostInfo.getCover(), mMediaPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                    mMediaPreviewNameTxt.setText(uploadPostInfo.getOwnerName());
                    GlideImgManager.loadImage(this, uploadPostInfo.getOwnerCover(), mMediaPreviewIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    mMediaPreviewTitleTxt.setText(uploadPostInfo.getMediaName());
                    break;
            }
        }
    }

    class PostBarPostCreateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the broadcast kind from the "type" extra as the manager's enum.
            PostCreateManager.PostCreateBroadcastType type = (PostCreateManager.PostCreateBroadcastType) intent.getExtras().get("type");
            switch (type) {
                // Only draft-change broadcasts are acted on; any other type falls through the
                // switch and is ignored.
                case PostCreateBroadcastUploadInfoChangeType:
                    checkDataStatus();
                    break;
            }
        }
    }
}
