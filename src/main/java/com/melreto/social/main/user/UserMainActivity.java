/*
 * Shows the signed-in user's profile page and lets them edit it. Values are read from the shared
 * BaseMainApp user object. Rows open a pick-list dialog (sex, age, avatar source) or another
 * screen (nickname, signature, tags, real-name check, member management, name card). Sex and age
 * changes go to the server through UserMainDataManager, and only then change the label and the
 * shared user object. An avatar goes from camera or gallery, through a crop, then a scale, then an
 * image upload, then a server call with the resulting url. Logging out clears session state,
 * stored preferences and the local user rows before closing the page.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.BaseParam;
import com.melreto.social.bean.EditRequest;
import com.melreto.social.bean.UserAgeInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.utils.SimpleEaseCallBack;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.MyNameCardActivity;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.lbs.activity.LbsSelfdomDefineActivity;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

// 用户个人主页
public class UserMainActivity extends BaseTempleteActivity implements CommonSelectDialog.OnItemSelectedListener {

    private ImageView ivHead;
    private TextView tvSex;
    private TextView tvAge;
    private ImageView ivQrCode;
    private TextView tvNick;
    private TextView tvSignature;
    private TextView tvLoginOut;
    private TextView tvPhoneNum;
    private RelativeLayout rlRealName;
    private TextView tvTags;
    private TextView tvRealNameAuth;
    private TextView tvMelreToCode;

    private static final int EDIT_COMMAND_CODE = 100;
    public static final String QR_CONTENT = "qr_content";

    /**
     * Age choices fetched from the server by loadAge; empty until that call succeeds, so the age
     * row does nothing before then.
     */
    private List<UserAgeInfo> ageInfoList = new ArrayList<>();

    private UserInfo userInfo;
    private RelativeLayout rlHead;
    private RelativeLayout rlSignature;
    private RelativeLayout rlTags;
    private RelativeLayout rlNick;
    private RelativeLayout rlSex;
    private RelativeLayout rlAge;
    private RelativeLayout rlMemberManager;
    /**
     * Label array from R.array.sexs, filled by initSex only when a user object exists; getSex and
     * the sex dialog both index into it.
     */
    private String[] sexs;
    private String[] ages;

    /**
     * The text edit in progress (nickname or signature), set just before UserEditActivity is
     * launched and completed in onActivityResult with EDIT_COMMAND_CODE.
     */
    private EditRequest<? extends TextView> editRequest;
    /**
     * Points at the same fixed external-storage file that the camera writes to and that handlePic
     * later reads.
     */
    private Uri cropImgUri;
    private File tempFile;
    private File currentFile;
    private Bitmap currentBitmap;
    private ImageTools imageTools;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_main;
    }

    /**
     * Appended to the external storage root, so the camera output, the crop target and handlePic's
     * input all share this one path.
     */
    private static final String PHOTO_FILE_NAME = "/temp_photo.jpg";
    private RelativeLayout layoutQrcode;

    @Override
    public void initViews() {
        setHeadTitle(getString(R.string.user_main_title));
        setBack();
        ivHead = getViewById(R.id.iv_head);
        tvSex = getViewById(R.id.tv_sex);
        tvAge = getViewById(R.id.tv_age);
        ivQrCode = getViewById(R.id.iv_qr_code);
        tvNick = getViewById(R.id.tv_nick);
        tvSignature = getViewById(R.id.tv_signature);
        tvLoginOut = getViewById(R.id.tv_login_out);
        tvPhoneNum = getViewById(R.id.tv_phone_num);
        rlRealName = getViewById(R.id.rl_real_name);
        tvTags = getViewById(R.id.tv_signature_tag);
        tvRealNameAuth = getViewById(R.id.tv_real_name_authen);
        tvMelreToCode = getViewById(R.id.tv_melreto_code);
        rlHead = getViewById(R.id.rl_head);
        rlSignature = getViewById(R.id.rl_signature);
        rlTags = getViewById(R.id.rl_tags);
        rlNick = getViewById(R.id.rl_nick);
        rlSex = getViewById(R.id.rl_sex);
        rlAge = getViewById(R.id.rl_age);
        layoutQrcode = getViewById(R.id.layout_qrcode);
        rlMemberManager = getViewById(R.id.rl_member_manager);
    }

    @Override
    public void initEvents() {
        ivQrCode.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        rlRealName.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlTags.setOnClickListener(this);
        rlNick.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        rlMemberManager.setOnClickListener(this);
        layoutQrcode.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Every label below is filled only when the app holds a user object; the photo Uri and the
        // age request are set up either way.
        userInfo = BaseMainApp.getInstance().userInfo;
        if (userInfo != null) {
            initSex();
            GlideImgManager.loadImage(BaseApplication.m_appContext, userInfo.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvNick.setText(userInfo.getNickname());
            tvSignature.setText(userInfo.getSignature());
            tvPhoneNum.setText(userInfo.getMobile());
            tvMelreToCode.setText(BaseMainApp.getInstance().uid);
            // The member-management row starts hidden in the layout and is only revealed for level
            // 3.
            if (userInfo.getLevel() == 3) {
                rlMemberManager.setVisibility(View.VISIBLE);
            }
        }
        File f = new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME);
        cropImgUri = Uri.fromFile(f);
        // The server's age list replaces the label later, once the request returns.
        loadAge();
    }

    private void loadAge() {
        BaseParam baseParam = new BaseParam();
        baseParam.setUrl("/app3/tools/get_age_config");
        // The age list is fetched without a login; a failure is ignored, so the age label keeps
        // whatever it showed.
        CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<List<UserAgeInfo>>>(this) {
            @Override
            public void onSuccess(Result<List<UserAgeInfo>> userAgeInfoResult) {
                ageInfoList.clear();
                // Clearing first keeps repeated loads from stacking duplicate entries.
                ageInfoList.addAll(userAgeInfoResult.getData());
                refreshAge();
            }

            @Override
            public void onFail(int i, String s) {

            }
        }, baseParam);
    }

    private void initAuth() {
        if (userInfo != null) {
            // Status 2 shows the stored name; any other status shows the text from obtainAuthen.
            if (userInfo.getStatus() == 2) {
                tvRealNameAuth.setText(userInfo.getName());
            } else {
                tvRealNameAuth.setText(userInfo.obtainAuthen());
            }
        }
    }

    private void initTags() {
        if (BaseMainApp.getInstance().isLogin) {
            if (userInfo != null) {
                List<String> userInfoTags = userInfo.getTags();
                StringBuilder sb = new StringBuilder();
                // Joins tags with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c";
                // a null or empty list gives an empty label.
                if (userInfoTags != null && userInfoTags.size() > 0) {
                    for (int i = 0; i < userInfoTags.size(); i++) {
                        String s = userInfoTags.get(i);
                        sb.append(s);
                        if (i != userInfoTags.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                tvTags.setText(sb.toString());
            }
        }
    }

    private void initSex() {
        sexs = getResources().getStringArray(R.array.sexs);
        tvSex.setText(getSex());
    }

    private String getSex() {
        // Gender 1 maps to sexs[0], 0 to sexs[2], and any other value to sexs[1]; modifyUser uses
        // the reverse mapping when saving.
        int sex = userInfo.getGender();
        String sex_result = "";
        if (sex == 0) {
            sex_result = sexs[2];
        } else if (sex == 1) {
            sex_result = sexs[0];
        } else {
            sex_result = sexs[1];
        }
        return sex_result;
    }

    private void initAge() {
        ages = getResources().getStringArray(R.array.ages);
        tvAge.setText(getAge());
    }

    private void refreshAge() {
        // Looks up the user's decade among the server entries rather than using it as an array
        // index.
        if (ageInfoList.size() != 0) {
            UserAgeInfo beComparedUserAgeInfo = new UserAgeInfo();
            beComparedUserAgeInfo.setTagId(userInfo.getDecade());
            // indexOf compares with UserAgeInfo.equals against a probe whose only field set here
            // is tagId. A miss (-1) leaves the label unchanged.
            int index = ageInfoList.indexOf(beComparedUserAgeInfo);
            if (index >= 0) {
                UserAgeInfo ageInfo = ageInfoList.get(index);
                if (ageInfo != null) {
                    tvAge.setText(ageInfo.getName());
                }
            }
        }
    }

    private String getAge() {
        int ageValue = userInfo.getDecade();
        // Uses the decade value directly as a position in the resource array.
        return ages[ageValue];
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                // The activity itself is the listener here, so the choice arrives in
                // onItemSelected: 0 means camera, 1 means gallery.
                CommonSelectDialog.show(this, -1, this, getString(R.string.camera_tip), getString(R.string.gallery_tip));
                break;
            case R.id.rl_nick:
                // The field is stored before launching so the result can be written back to tvNick
                // when UserEditActivity returns.
                editRequest = new EditRequest<TextView>(tvNick, "nick", userInfo != null ? userInfo.getNickname() : "");
                startEdit();
                break;
            case R.id.rl_sex:
                showSelect(0, tvSex, sexs);
                break;
            case R.id.rl_age:
                // Rebuilds the label array in server order, so the index picked in the dialog also
                // indexes ageInfoList in modifyUser.
                if (ageInfoList.size() != 0) {
                    ages = new String[ageInfoList.size()];
                    for (int i = 0; i < ages.length; i++) {
                        ages[i] = ageInfoList.get(i).getName();
                    }
                    showSelect(1, tvAge, ages);
                }
                break;
            case R.id.rl_signature:
                editRequest = new EditRequest<TextView>(tvSignature, "signature", userInfo != null ? userInfo.getSignature() : "");
                startEdit();
                break;
            case R.id.rl_tags:
                startActivity(LbsSelfdomDefineActivity.class);
                break;
            case R.id.rl_real_name:
                if (BaseMainApp.getInstance().isLogin) {
                    int userState = BaseMainApp.getInstance().userInfo.getStatus();
                    // The real-name screen opens only for level 1 users whose status is 0 or 3;
                    // otherwise the click does nothing.
                    if (BaseMainApp.getInstance().userInfo.getLevel() == 1 && (userState == 0 || userState == 3)) {
                        startActivity(UserRealNameAuthenActivity.class);
                    }
                }
                break;
            case R.id.rl_member_manager:
                UserMemberManagerActivity.startActivity(this, BaseMainApp.getInstance().uid);
                break;
            case R.id.layout_qrcode:
                Intent intent = new Intent(mContext, MyNameCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_out:
                // Logging out happens only after the user confirms in the dialog.
                CommonSureDialog.show(this, getString(R.string.login_out_remind), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        loginOut();
                    }
                });
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tags and the real-name label are refreshed on every resume, so edits made on the screens
        // opened from here show up on return.
        initTags();
        initAuth();
    }

    private void loginOut() {
        UserMainDataManager.loginOut(new UserMainDataManager.SimpleUserRequestCallBack(this) {
            @Override
            protected void resultCallBack(JSONObject result) {
                // Local cleanup runs only after the server accepts the logout; on error the user
                // stays signed in and sees a network toast.
                logout();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                ToastTool.showShort(BaseApplication.m_appContext, R.string.network_error);
            }
        });
    }

    private void logout() {
        // Session fields, preferences and stored UserInfo rows are cleared before finish().
        // Listeners of the posted event and broadcast therefore see the logged-out state.
        XGPushManager.unregisterPush(this);
        BaseMainApp.getInstance().isLogin = false;
        BaseMainApp.getInstance().uid = "";
        BaseMainApp.getInstance().token = "";
        SharedPreferences sp = getSharedPreferences("userSp", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        // Removes every stored UserInfo row with a positive modelId.
        PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");
        // The chat logout is asynchronous; its outcome is only logged and does not block the rest
        // of the logout.
        logoutEase();
        finish();
        XGPushManager.registerPush(this);
        EventBus.getDefault().post(new LoginOutMessageEvent());
        HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLogoutFinish);
        MobclickAgent.onProfileSignOff();
        ToastTool.showWhiteToast(this, R.string.login_out_success);
    }

    private void logoutEase() {
        EasemobHelper.getInstance().logOut(new SimpleEaseCallBack() {
            @Override
            public void onSuccess() {
                DebugTool.info("easemob", "环信退出登录成功");
            }

            @Override
            public void onError(int i, String s) {
                DebugTool.info("easemob", "环信退出登录失败---->i:" + i + " ,s:" + s);
            }
        });
    }

    /**
     * Only the command string is passed; UserEditActivity returns the edited text under the same
     * "command" extra.
     */
    private void startEdit() {
        Intent intent = new Intent(BaseApplication.m_appContext, UserEditActivity.class);
        intent.putExtra("command", editRequest.getCommand());
        startActivityForResult(intent, EDIT_COMMAND_CODE);
    }

    /**
     * code selects the field in modifyUser: 0 is sex, 1 is age. target and data are carried so the
     * label can be updated after the server call.
     */
    private void showSelect(final int code, final TextView target, final String[] data) {
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                modifyUser(code, which, target, data);
            }
        }, data);
    }

    private void modifyUser(final int code, final int which, final TextView target, final String[] data) {
        // A fresh object carries only the changed field to the server; it shadows the userInfo
        // field, and the shared user is updated only in the success callback.
        final UserInfo userInfo = new UserInfo();
        switch (code) {
            case 0:
                int sex;
                // Dialog position to stored gender: 0 gives 1, 1 gives 2, any other gives 0. For
                // example, picking sexs[1] saves gender 2, which getSex shows again as sexs[1].
                if (which == 0) {
                    sex = 1;
                } else if (which == 1) {
                    sex = 2;
                } else {
                    sex = 0;
                }
                userInfo.setGender(sex);
                final int gender = sex;
                UserMainDataManager.modifyUserGender(userInfo, new UserMainDataManager.SimpleUserRequestCallBack(this) {
                    @Override
                    protected void resultCallBack(JSONObject result) {
                        modifySuccess(target, data, which);
                        BaseMainApp.getInstance().userInfo.setGender(gender);
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        ToastTool.showShort(BaseApplication.m_appContext, "ret:" + ret);
                    }
                });
                break;
            case 1:
                // which is a position in the list built in processClick, so it indexes ageInfoList
                // in the same order; the saved value is that entry's tagId.
                final int decade = ageInfoList.get(which).getTagId();
                userInfo.setDecade(decade);
                UserMainDataManager.modifyDecade(userInfo, new UserMainDataManager.SimpleUserRequestCallBack(this) {
                    @Override
                    protected void resultCallBack(JSONObject result) {
                        modifySuccess(target, data, which);
                        BaseMainApp.getInstance().userInfo.setDecade(decade);
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        ToastTool.showShort(BaseApplication.m_appContext, "ret:" + ret);
                    }
                });
                break;
        }
    }

    private void modifySuccess(TextView target, String[] data, int which) {
        ToastTool.showShort(BaseApplication.m_appContext, "修改成功");
        // The label is set from the picked entry of the same array shown in the dialog.
        target.setText(data[which]);
    }

    @Override
    public void onItemSelected(final int which) {
        // Created lazily on the first avatar pick, before any crop call in onActivityResult can
        // use it.
        if (imageTools == null) {
            imageTools = new ImageTools(this);
        }
        // Storage permission is required for both sources; the camera branch then also asks for
        // camera permission, nesting the two requests.
        applyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                switch (which) {
                    case 0:
                        applyPermission(Manifest.permission.CAMERA, new BaseAppCompatActivity.PermissionTask() {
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

    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output Uri is only set when external storage is mounted; the result handler for code
        // 3 reads that same file.
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImgUri);
        }
        // Request code 3 marks a camera result and 1 a gallery result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ImageTools imageTools = this.imageTools;
        startActivityForResult(intent, 1);
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Mounted means MEDIA_MOUNTED exactly; any other state counts as no card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void handlePic() {
        try {
            // Target size is 40dp in pixels for the current screen, used for both width and
            // height.
            int size = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
            String imgadd = Environment.getExternalStorageDirectory()
                    + PHOTO_FILE_NAME;
            // Reads the cropped image back from the shared fixed path. Any exception is shown as a
            // toast instead of uploading.
            Bitmap map = ImageUtil.getInstance().cSize(imgadd, size, size);
            saveImgFile(map);
        } catch (Exception e) {
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }
    }

    private void saveImgFile(final Bitmap bm) {
        try {
            final CancelableWaitingDialog waitingDialog = new CancelableWaitingDialog(this, R.style.loadingDialogTheme);

            waitingDialog.show();
            // The waiting dialog is dismissed on error, on stopTask, and on either result of the
            // follow-up server call.
            UserUploadManager.getInstance().uploadOnlyImageToQNService(bm, new UploadCallBack() {
                @Override
                public void finish(int code, Object info) {
                    try {
                        Log.i("pic", info.toString());
                        // The upload result's string form is parsed as JSON and must contain "key"
                        // and "url".
                        JSONObject jsonObject = new JSONObject(info.toString());
                        final String key = jsonObject.getString("key");
                        final String url = jsonObject.getString("url");
                        // Registers the uploaded url as the avatar. On success the shared user's
                        // avatar is updated before the image reloads.
                        UserMainDataManager.uploadPic(new NetCallBack<Result<String>>(UserMainActivity.this) {
                            @Override
                            public void onSuccess(Result<String> stringResult) {
                                waitingDialog.dismiss();
                                Log.i("upload", "success....  key:" + key + " , url:" + url + " ,avatar:" + BaseMainApp.getInstance().userInfo.getAvatar());
                                BaseMainApp.getInstance().userInfo.setAvatar(url);
                                GlideImgManager.loadImage(BaseApplication.m_appContext, url, ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                            }

                            @Override
                            public void onFail(int i, String s) {
                                waitingDialog.dismiss();
                                Log.i("upload", "fail....");
                                // On failure the shared user keeps its old avatar, but the view
                                // still shows the uploaded url.
                                GlideImgManager.loadImage(BaseApplication.m_appContext, url, ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

                            }
                        }, url);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void error(int code, Object info) {
                    waitingDialog.dismiss();
                }

                @Override
                public void progress(int code, double percent) {

                }

                @Override
                public boolean stopTask(int code) {
                    waitingDialog.dismiss();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK skips all handling and goes straight to the super call
        // at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The picked image is cropped into cropImgUri; a missing Intent returns
                        // early and skips the super call.
                        imageTools.startCrop(data.getData(), cropImgUri);
                    } else {
                        return;
                    }
                    break;
                case 3:
                    if (resultCode != 0) {
                        if (hasSdcard()) {
							// 从相机返回的数据
                            tempFile = new File(
                                    Environment.getExternalStorageDirectory(),
                                    PHOTO_FILE_NAME);
                            // The camera photo is read from the fixed path and cropped back into
                            // cropImgUri, which is the same file.
                            imageTools.startCrop(Uri.fromFile(tempFile), cropImgUri);
                        } else {
                            ToastTool.show(this, "请检查您的存储卡!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        return;
                    }
                    break;
                case 4:
                    if (resultCode != 0) {
                        // handlePic reads the crop output from the fixed path, scales it and
                        // starts the upload.
                        handlePic();
                    } else {
                        return;
                    }
                    break;
                case EDIT_COMMAND_CODE:
                    if (data != null) {
                        String result = data.getStringExtra("command");
                        // Writes the returned text through editRequest, which processClick set
                        // before launching the editor.
                        editRequest.setTargetResult(result);
                    } else {
                        return;
                    }
                    break;
            }
        }
        // Reached only when no case returned early above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
