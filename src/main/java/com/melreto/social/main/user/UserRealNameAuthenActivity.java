/*
 * Collects a real name, ID number, phone number and front and back ID photos, then posts them to
 * the identification endpoint. Tapping the left or right frame records the side in code (0 for
 * front, 1 for back) and opens a chooser. Camera needs storage and camera permission, gallery only
 * storage, and the result in onActivityResult is scaled and uploaded with an AuthCallBack bound to
 * that side. The callback stores the returned URL in leftFront or rightBack and shows a preview.
 * Submitting checks the ID format and, if the parameters pass, marks the cached user
 * authenticated, posts UserAuthEvent and finishes.
 */
package com.melreto.social.main.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.UserAuthenParam;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.event.UserAuthEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CameraPhoto;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GalleryPhoto;
import com.melreto.social.utils.IDCardUtil;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class UserRealNameAuthenActivity extends BaseTempleteActivity {
    private EditText etRealName;
    private EditText etIdNum;
    private EditText etPhoneNum;
    private TextView tvOperate;
    private ImageView ivLeft;
    private ImageView ivRight;
    private CameraPhoto cameraPhoto;
    private GalleryPhoto galleryPhoto;
    /**
     * The two request codes tell camera results from gallery results in onActivityResult.
     */
    private final int CAMERA_REQUEST = 1100;
    private final int GALLERY_REQUEST = 2200;
    /**
     * Side chosen by the latest frame tap: 0 fills the left, front image and 1 the right, back
     * image.
     */
    private int code = 0;
    private FrameLayout flLeft;
    private FrameLayout flRight;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private TextView tvErrorTip;
    private String authLeft;
    private String authRight;
    /**
     * Remote URLs returned by the image upload; each stays null until its side uploads, and they
     * are passed to the submit request as they are.
     */
    private String leftFront;
    private String rightBack;
    /**
     * Set true in onDestroy; AuthCallBack.stopTask reports it to the uploader.
     */
    private boolean cancelUpload = false;

    @Override
    public void initViews() {
        etRealName = (EditText) getViewById(R.id.et_name);
        etIdNum = (EditText) getViewById(R.id.et_id_num);
        etPhoneNum = (EditText) getViewById(R.id.et_phone_num);
        tvOperate = (TextView) getViewById(R.id.tv_authen_operate);
        tvErrorTip = (TextView) getViewById(R.id.tv_id_num_error_tip);
        rlLeft = (RelativeLayout) getViewById(R.id.rl_left);
        rlRight = (RelativeLayout) getViewById(R.id.rl_right);
        ivLeft = (ImageView) getViewById(R.id.iv_left_authen);
        ivRight = (ImageView) getViewById(R.id.iv_right_authen);
        flLeft = (FrameLayout) getViewById(R.id.fl_left);
        flRight = (FrameLayout) getViewById(R.id.fl_right);
        setBack();
        setHeadTitle(R.string.real_name_title);
    }

    @Override
    public void initEvents() {
        tvOperate.setOnClickListener(this);
        flLeft.setOnClickListener(this);
        flRight.setOnClickListener(this);
        etIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String idCode = editable.toString();
                // While typing, the error tip is only hidden once the ID passes; it is shown only
                // on submit.
                if (IDCardUtil.isSimpleIdCard(idCode)) {
                    if (tvErrorTip.getVisibility() == View.VISIBLE) {
                        tvErrorTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        cameraPhoto = new CameraPhoto(this);
        galleryPhoto = new GalleryPhoto(this);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_authen_operate:
                uploadAuthen();
                break;
            case R.id.fl_left:
                // Set before the chooser opens, so it still names the side when the picked photo
                // comes back.
                code = 0;
                showSelect();
                break;
            case R.id.fl_right:
                code = 1;
                showSelect();
                break;
        }
    }

    /**
     * 上传认证信息
     */
    public void uploadAuthen() {
        // Built from the current field text and whatever image URLs have been uploaded so far.
        UserAuthenParam param = obtain();
        // The tip tracks only the ID format check, while isLegal alone decides whether the request
        // is sent.
        final boolean simpleIdCard = IDCardUtil.isSimpleIdCard(etIdNum.getText().toString());
        if (!simpleIdCard) {
            tvErrorTip.setVisibility(View.VISIBLE);
        } else {
            tvErrorTip.setVisibility(View.INVISIBLE);
        }
        // Anything UserAuthenParam.isLegal rejects stops here, and no request is sent.
        if (!param.isLegal()) {
            return;
        }
        // Cleared again before posting, since a legal parameter set is being submitted.
        tvErrorTip.setVisibility(View.INVISIBLE);
        uploadOperate(param);
    }

    public UserAuthenParam obtain() {
        String name = etRealName.getText().toString();
        String idNum = etIdNum.getText().toString();
        String phone = etPhoneNum.getText().toString();
        // The image URLs are null for any side not yet uploaded.
        return UserAuthenParam.create("/app2/user/add_identification_info").idName(name).idNum(idNum).mobile(phone).idFrontImg(leftFront).idBackImg(rightBack);
    }

    private void uploadOperate(UserAuthenParam param) {
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.real_name_success_tip));
                // The cached user info is marked authenticated before the event is posted, so
                // subscribers that read it see the new value.
                BaseMainApp.getInstance().userInfo.setAuth(1);
                EventBus.getDefault().post(UserAuthEvent.build());
                UserRealNameAuthenActivity.this.finish();
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the screen stays open with its fields intact, so the user can submit
                // again.
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.real_name_fail_tip));
            }
        }, param);
    }

    private void showSelect() {
        // Choice 0 is the camera and 1 the gallery, in the order the two labels are passed.
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int which) {
                // Storage permission is asked first for both choices; the camera also needs
                // CAMERA, asked only after storage is granted.
                applyPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
                    /*
                     * (non-Javadoc)
                     *
                     * @see com.melreto.social.base.BaseAppCompatActivity.
                     * PermissionTask#operate()
                     */
                    @Override
                    public void operate() {
                        switch (which) {
                            case 0:
                                applyPermission(android.Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
                                    /*
                                     * (non-Javadoc)
                                     *
                                     * @see com.melreto.social.base.
                                     * BaseAppCompatActivity
                                     * .PermissionTask#operate()
                                     */
                                    @Override
                                    public void operate() {
                                        camera();
                                    }
                                });
                                break;
                            case 1:
                                gallery();
                                break;
                        }
                    }
                });
            }
        }, getString(R.string.camera_tip), getString(R.string.gallery_tip));
    }

    private void camera() {
        // Any exception while building or launching the camera intent is only logged, and the
        // camera does not open.
        try {
            Intent intent = cameraPhoto.takePhotoIntent();
            startActivityForResult(intent, CAMERA_REQUEST);
            // Called right after the camera is launched, before any result returns.
            cameraPhoto.addToGallery();
        } catch (Exception e) {
            Log.i("camera", e.getMessage());
        }
    }

    private void gallery() {
        Intent intent = galleryPhoto.openGalleryIntent();
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super still receives every result.
        if (resultCode == Activity.RESULT_OK) {
            String photoPath = null;
            if (requestCode == CAMERA_REQUEST) {
                // The camera result uses the path CameraPhoto prepared, not the returned intent.
                photoPath = cameraPhoto.getPhotoPath();
                uploadImage(photoPath);
            } else if (requestCode == GALLERY_REQUEST) {
                // A gallery result needs the returned intent for its URI; without one nothing is
                // uploaded.
                if (data == null) {
                    return;
                }
                galleryPhoto.setPhotoUri(data.getData());
                photoPath = galleryPhoto.getPath();
                // Whether the file exists is only logged; the upload is tried either way.
                File file = new File(photoPath);
                DebugTool.info("compress", "exist:" + file.exists());
                uploadImage(photoPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(String photoPath) {
        // Target size is 150 by 100 dp in pixels; at a density of 2 that is 300 by 200.
        int width = DensityUtils.dp2px(BaseApplication.m_appContext, 150);
        int height = DensityUtils.dp2px(BaseApplication.m_appContext, 100);
        Bitmap bitmap = ImageUtil.getInstance().cSize(photoPath, width, height);
        // A path that cannot be decoded gives a toast and no upload.
        if (bitmap == null) {
            DebugTool.info("compress", "imagePath:" + photoPath);
            ToastTool.showShort(mContext, R.string.can_not_read_img_tip);
            return;
        }
        ToastTool.showShort(mContext, R.string.uploading);
        // The side is copied into the callback now, so tapping the other frame before the upload
        // finishes does not move this result.
        UserUploadManager.getInstance().uploadOnlyImageToQNService(bitmap, new AuthCallBack(code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpload = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_authen;
    }

    /**
     * Upload listener for one side; the side is fixed when it is created.
     */
    private class AuthCallBack implements UploadCallBack {
        private int authCode;

        public AuthCallBack(int authCode) {
            this.authCode = authCode;
        }

        @Override
        public void finish(int id, Object obj) {
            // The result is parsed as JSON and must have a "url" key; bad JSON or a missing key
            // throws JSONException, which is only printed, so no URL is stored and no preview is
            // shown.
            String obj_str = String.valueOf(obj);
            try {
                JSONObject object = new JSONObject(obj_str);
                String url = object.getString("url");
                DebugTool.warn("auth", "object:" + object.toString() + ",url:" + url);
                ImageView imageView = null;
                // 0 updates the left preview and leftFront, 1 the right preview and rightBack, and
                // the matching placeholder layout is hidden.
                if (authCode == 0) {
                    imageView = ivLeft;
                    leftFront = url;
                    rlLeft.setVisibility(View.GONE);
                } else if (authCode == 1) {
                    imageView = ivRight;
                    rightBack = url;
                    rlRight.setVisibility(View.GONE);
                }
                // The preview is shown and loaded from the uploaded URL with the landscape rounded
                // style.
                imageView.setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(mContext, url, imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND));
                ToastTool.showShort(mContext, R.string.upload_img_success);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(int id, Object obj) {
            // Only a toast is shown, so a URL stored by an earlier successful upload for that side
            // is kept.
            DebugTool.info("takepic------------->>>Id:" + id + ",obj:" + obj.toString());
            ToastTool.showShort(mContext, R.string.upload_failed);
        }

        @Override
        public void progress(int id, double percent) {

        }

        @Override
        public boolean stopTask(int id) {
            // The uploader can ask whether to stop; the answer turns true once the activity is
            // destroyed.
            return cancelUpload;
        }
    }
}
