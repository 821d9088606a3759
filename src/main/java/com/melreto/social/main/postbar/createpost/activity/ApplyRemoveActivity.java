/*
 * Lets the user apply to lift a lock on a post or on a post bar, with required text and an
 * optional picture. The intent's type picks the target: type 1 sends postId through the
 * presenter's post call, and any other value sends discussionGroupId through the post-bar call. A
 * picture is picked from the gallery, scaled, uploaded, and its URL registered with the server.
 * Only after that does it land in the path field, which the submit step reads. A keyboard listener
 * resizes the picture area so it fills the space the soft keyboard leaves when the keyboard is up.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.customview.TopToast;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.postbar.createpost.presenter.PostBarApplyRemovePresenter;
import com.melreto.social.main.postbar.createpost.presenterview.PostBarApplyRemoveViewImpl;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import java.io.File;

import org.json.JSONObject;

/**
 * @描述 申请解除吧
 */
public class ApplyRemoveActivity extends BaseActivityEx implements PostBarApplyRemoveViewImpl, View.OnClickListener, ScreenUtils.KeyboardChangeListener {
    /**
     * Clearing the picture shows this; it stays hidden until a registered upload succeeds or
     * fails.
     */
    @InjectView(id = R.id.tv_delete_picture)
    private TextView tv_delete_picture;    //删除图片
    @InjectView(id = R.id.img_cover)
    private ImageView img_cover;
    @InjectView(id = R.id.iv_add_picture)
    private ImageView iv_add_picture;//上传图片
    /**
     * Shown only while the keyboard is up and a picture URL is held in path.
     */
    @InjectView(id = R.id.tv_message_hint)
    private TextView tv_message_hint;
    /**
     * Reported by ScreenUtils for keyboard changes and focused on open; its text is the required
     * part of the application.
     */
    @InjectView(id = R.id.et_apply_content)
    private CountEditTextEx et_apply_content; //申请内容

    /**
     * Sized by show() and hide(); its layout params are cast to LinearLayout.LayoutParams there,
     * so its parent must be a LinearLayout.
     */
    @InjectView(id = R.id.rl_add_picture)
    private RelativeLayout rl_add_picture;
    private ImageTools imageTools;


    private static final String PHOTO_FILE_NAME = "/temp_cover.jpg";
    /**
     * Points at the temp file under external storage; nothing in this class reads it after it is
     * set.
     */
    private Uri cropImgUri;

    private PostBarApplyRemovePresenter mPresenter;//解除帖吧申请
    private int discussionGroupId; //吧id
    /**
     * Static, so its value is shared by every instance of this activity; only the add-picture
     * click changes it here.
     */
    public static boolean flag = true;//键盘是否弹起
    private int postId;//帖子id
    /**
     * Compared with RESULT_CODE in onHeadRightClick, so 1 selects the post route and 0 (the
     * default) or any other value selects the post-bar route.
     */
    private int type; //进入类型，1为帖子
    /**
     * Used both as the type value meaning "post" and as the result code set on success.
     */
    private static int RESULT_CODE = 1;
    /**
     * URL of the registered picture; null until a picture is uploaded, "" after deletion, and
     * passed unchanged to the presenter either way.
     */
    private String path; //图片url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_remove);
        initView();
    }


    private void initView() {

        // Registers this activity for keyboard show/hide callbacks before focus is requested, so
        // the first keyboard appearance can resize the picture area.
        ScreenUtils.checkKeyboardHeight(this,et_apply_content,this);
        et_apply_content.requestFocus();
        et_apply_content.setMaxInput(1200);
        getIntentData();
        setBack();
        setHeadTitle(R.string.postbar_mine_apply_relieve);
        setRightText(R.string.setting_suggestion_submit);

        File file = new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
        //裁剪后保存到文件中
        cropImgUri = Uri.fromFile(file);


        tv_delete_picture.setOnClickListener(this);
        rl_add_picture.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        img_cover.setOnClickListener(this);

    }

    /**
     * 接收页面传递过来的值
     */
    public void getIntentData() {
        // Missing extras default to 0, which for type means the post-bar route.
        discussionGroupId = getIntent().getIntExtra("discussionGroupId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Log.d("=========", et_apply_content.getText().toString());
        // Blocks submission when the text is empty; a missing picture does not block it.
        if (TextUtils.isEmpty(et_apply_content.getText().toString())) {
            TopToast.showTop(3, R.string.postbar_input_content);
            return;
        } else {
            // Example: type 1 with postId 42 calls appUnlockPost(42, text, path); type 0 calls
            // applyUnlockPostbar with discussionGroupId instead.
            if (type == RESULT_CODE) {
                mPresenter.appUnlockPost(postId, et_apply_content.getText().toString(), path);
            } else {
                mPresenter.applyUnlockPostbar(discussionGroupId, et_apply_content.getText().toString(), path);
            }
        }
    }


    /**
     * 不裁剪图片
     */
    private void selectImage() {
        // Created lazily but not used by this method; the gallery intent is built directly.
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        //调用相册
        Intent the_gallery_pictures = new Intent(
                Intent.ACTION_PICK, null);
        the_gallery_pictures
                .setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
        // Request code 1 routes the picked image to the case 1 branch of onActivityResult.
        startActivityForResult(the_gallery_pictures,
                1);
    }


    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter on first call; onHeadRightClick uses mPresenter, so this must have
        // run before submission.
        if (mPresenter == null) {
            mPresenter = new PostBarApplyRemovePresenter();
        }
        return mPresenter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_picture:
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With flag true and the input method active, the keyboard is hidden and flag is
                // cleared; later clicks toggle the keyboard instead of forcing it closed.
                if (flag) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); // 强制隐藏键盘
                        flag = false;
                    }
                } else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.tv_delete_picture:
                // Resetting path to "" makes the next tap on the picture area open the gallery
                // instead of the large view.
                path = "";
                img_cover.setImageDrawable(null);
                img_cover.setImageBitmap(null);
                tv_message_hint.setVisibility(View.GONE);
                tv_delete_picture.setVisibility(View.GONE);
                TopToast.showTop(1, R.string.postbar_execute_succeed);
                break;

            case R.id.rl_add_picture:
                // A held picture opens full-size; otherwise the tap starts picking one.
                if (!TextUtils.isEmpty(path)) {
                    ActivityUtils.startBigHead(this,path);
                } else {
                    selectImage();
                }
                break;
            case R.id.img_cover:
                if (!TextUtils.isEmpty(path)) {
                    ActivityUtils.startBigHead(this,path);
                } else {
                    selectImage();
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (result != null) {

                        // Target size is 180 by 108 dp, a 5:3 landscape ratio matching the area's
                        // 108 dp resting height.
                        int cover_width = DensityUtils.dp2px(BaseApplication.m_appContext, 180);
                        int cover_les = DensityUtils.dp2px(BaseApplication.m_appContext, 108);
                        Uri u = result.getData();
                        // This local path shadows the field; the field only changes when the
                        // server call in saveImgFile succeeds.
                        String path = getAbsolutePath(this, u);
                        Bitmap header = ImageUtil.getInstance().cSize(path, cover_width, cover_les);
                        saveImgFile(header);//上传图片
                    }


                    break;


                // Request code 4 reads the fixed temp file instead of the picked URI; no call in
                // this class starts a request with code 4.
                case 4:
                    if (resultCode != 0) {
                        handlePic();
                    }
                    break;

            }
        }
    }


    /**
     * 裁剪图片
     */
    private void handlePic() {

        try {

            int cover_width = DensityUtils.dp2px(BaseApplication.m_appContext, 180);
            int cover_les = DensityUtils.dp2px(BaseApplication.m_appContext, 108);
            // Reads the temp file at external storage plus PHOTO_FILE_NAME and scales it to the
            // same 180 by 108 dp box as the gallery path.
            Bitmap header = ImageUtil.getInstance().cSize(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, cover_width, cover_les);
            saveImgFile(header);//上传图片

        } catch (Exception e) {
            // Any failure while decoding or starting the upload is shown as a short toast with the
            // exception message.
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 上传服务器 从服务器获取地址 保存
     *
     * @param bm
     */
    private void saveImgFile(Bitmap bm) //bm是上传的图片
    {

        try {


            // Shown for the whole upload and registration; each callback that ends the work
            // dismisses it.
            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(this, R.style.loadingDialogTheme);
            waitingDialog.show();
            UserUploadManager.getInstance().uploadOnlyImageToQNService(
                    bm, new UploadCallBack() {

                        @Override
                        public void progress(int code, double percent) {


                        }

                        @Override
                        public void error(int code, Object msg) {
                            waitingDialog.dismiss();
                        }

                        @Override
                        public void finish(int code, Object msg) {


                            try {
                                Log.i("pic", msg.toString());

                                JSONObject working = new JSONObject(msg.toString());

                                // Both "key" and "url" must be in the upload reply; getString
                                // throws if either is missing, and the catch below stops
                                // processing.
                                working.getString("key");
                                final String url = working.getString("url");

                                // The uploaded URL is also registered through
                                // UserMainDataManager.uploadPic; the callbacks below run when that
                                // call returns.
                                UserMainDataManager.uploadPic(new NetCallBack<Result<String>>(ApplyRemoveActivity.this) {

                                    @Override
                                    public void onSuccess(Result<String> data) {
                                        waitingDialog.dismiss();
                                        // Only a successful registration stores the URL, so only
                                        // then is the picture sent with the application.
                                        path = url;
                                        GlideImgManager.loadImage(ApplyRemoveActivity.this, url, img_cover,
                                                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 8));

                                        tv_delete_picture.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFail(int eCode, String errMsg) {
                                        waitingDialog.dismiss();
                                        GlideImgManager.loadImage(ApplyRemoveActivity.this, url, img_cover,
                                                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 8));

                                        tv_delete_picture.setVisibility(View.VISIBLE);
                                    }
                                }, url);


                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }

                        @Override
                        public boolean stopTask(int code) {
                            waitingDialog.dismiss();
                            // Returning false after dismissing the dialog is this class's answer
                            // to the upload manager's stopTask query.
                            return false;
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void submitSuccess(String msg) {
        TopToast.showTop(1, R.string.postbar_execute_succeed);
        // RESULT_CODE (1) is handed back to the caller before the activity closes.
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void submitFailed(String error) {
        TopToast.showTop(2, error);
    }


    /**
     * Turns a gallery URI into a file path: a null URI gives null, a URI with no scheme or a file
     * scheme gives its path part, and a content URI is queried for the image DATA column. Any
     * other scheme gives null, as does an empty cursor or a missing column. The cursor is closed
     * whenever the query returns one.
     */
    public String getAbsolutePath(final Context context, final Uri uri) {
        String ret = null;

        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme == null) {
                ret = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                ret = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                        if (index > -1) {
                            ret = cursor.getString(index);
                        }
                    }

                    cursor.close();
                }
            }
        }

        return ret;
    }
    /** 键盘显示监听 **/


    @Override
    public void show(int keyboardHeight) {
        // Makes the picture area exactly the keyboard's height with no margins, so it takes the
        // keyboard's place on screen.
        ViewGroup.LayoutParams params = rl_add_picture.getLayoutParams();
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) params;
        params1.height = keyboardHeight;
        params1.topMargin = 0;
        params1.bottomMargin = 0;
        rl_add_picture.setLayoutParams(params1);

        if (!TextUtils.isEmpty(path)) {
            tv_message_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        ViewGroup.LayoutParams params = rl_add_picture.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        // Restores the resting size of 108 dp height with 30 dp above and below.
        layoutParams.height = DensityUtils.dp2px(ApplyRemoveActivity.this, 108);

        layoutParams.topMargin = DensityUtils.dp2px(ApplyRemoveActivity.this, 30);
        layoutParams.bottomMargin = DensityUtils.dp2px(ApplyRemoveActivity.this, 30);
        rl_add_picture.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(path)) {
            tv_message_hint.setVisibility(View.GONE);
        }

    }
}
