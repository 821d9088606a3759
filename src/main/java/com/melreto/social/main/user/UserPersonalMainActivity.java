/*
 * Shows a user's profile for the id passed in the launch intent, fetching it again from the server
 * on every resume and filling in nickname, masked phone, gender, age label, tags and
 * authentication text. When the loaded id matches the logged-in uid, the rows become editable.
 * Clicks open editor screens whose results come back through onActivityResult by request code. The
 * head row goes through permission checks, camera or gallery, cropping, and a two-step upload that
 * sends the image to an upload service and then reports its url to the server. The hasInit flag
 * holds back click handling and the self check until the first profile arrives, and logging out
 * clears global login state, stored preferences, cached UserInfo rows and the chat and push
 * sessions before closing.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.BaseParam;
import com.melreto.social.bean.EditRequest;
import com.melreto.social.bean.PersonalUserInfo;
import com.melreto.social.bean.UserAgeInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.CancelableWaitingDialog;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.utils.SimpleEaseCallBack;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.lbs.activity.LbsSelfdomDefineActivity;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.user.event.PersonalHeadEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.ActivityUtils;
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

/**
 * Implements the select-dialog listener so the head-image dialog's choice arrives in
 * onItemSelected; the other selection dialogs use their own anonymous listeners.
 */
public class UserPersonalMainActivity extends BaseTempleteActivity implements CommonSelectDialog.OnItemSelectedListener
{

    /**
     * Same value as the literal extra key used when opening the QR code screen.
     */
    public static final String QR_CONTENT = "qr_content";
    private ImageView ivHead;
    private ImageView ivQrCode;
    /**
     * Intent extra key holding the profile's user id, written by startActivity and read in
     * initDatas.
     */
    private static final String TARGET_ID_KEY = "targetId";
    /**
     * Request code for the nickname editor; its reply carries the new text under the command
     * extra.
     */
    private static final int EDIT_COMMAND_CODE = 100;
    /**
     * The leading slash matters because the name is appended directly to the external storage
     * path; this one file serves as camera output, crop target and upload source.
     */
    private static final String PHOTO_FILE_NAME = "/temp_photo.jpg";
    private TextView tvNick;
    private TextView tvSignature;
    private TextView tvLoginOut;
    private RelativeLayout rlRealName;
    private TextView tvRealNameAuth;
    private TextView tvRealNameTip;
    private TextView tvMelreToCode;
    private RelativeLayout rlHead;
    private TextView tvSex;
    private RelativeLayout rlSignature;
    private File                       currentFile;
    private Bitmap                     currentBitmap;
    private TextView                   tvPhoneNum;
    private RelativeLayout             rlPhoneNum;
    private RelativeLayout             rlNick;
    private RelativeLayout             rlSex;
    /**
     * Set when the nickname row is clicked and read when the editor returns, so it must hold a
     * value before a result with EDIT_COMMAND_CODE arrives.
     */
    private EditRequest<? extends TextView> editRequest;
    /**
     * Last profile loaded from the server; null until the first successful load.
     */
    private PersonalUserInfo           userInfo;
    /**
     * Set in onDestroy so that a network reply arriving late does not touch the views of a
     * destroyed screen.
     */
    private boolean                    isDestroy;
    private RelativeLayout             layoutQrcode;
    private RelativeLayout rlMemberManager;
    private View viewMemberManager;
    private RelativeLayout rlLoginOut;
    private View viewRealName;
    private RelativeLayout rlQrCode;
    private View viewMelretoCode;
    private TextView tvAge;
    private RelativeLayout rlAge;
    private String[]                ages;
    /**
     * File uri of the temp photo on external storage, used both as camera output and as crop
     * destination.
     */
    private Uri                     cropImgUri;
    private String targetId;
    private String[] sexs;
    private ImageTools imageTools;
    private File tempFile;
    /**
     * Age options from the server; refreshAge maps the user's decade to a label through it, and
     * modifyUser indexes it by the chosen position.
     */
    private List<UserAgeInfo> ageInfoList = new ArrayList<UserAgeInfo>();
    private RelativeLayout rlTags;
    private TextView tvTags;
    private View viewMelretoDivider;
    private RelativeLayout rlAddress;
    /**
     * Becomes true when the first profile is shown; until then clicks are ignored and isSelf
     * reports false.
     */
    private boolean hasInit = false;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_personal_user_main;
    }

    @Override
    public void initViews()
    {
        setHeadTitle(getString(R.string.user_main_title));
        setBack();
        ivHead = (ImageView) getViewById(R.id.iv_head);
        tvSex = (TextView) getViewById(R.id.tv_sex);
        tvAge = (TextView) getViewById(R.id.tv_age);
        ivQrCode = (ImageView) getViewById(R.id.iv_qr_code);

        tvNick = (TextView) getViewById(R.id.tv_nick);
        tvSignature = (TextView) getViewById(R.id.tv_signature);
        tvLoginOut = (TextView) getViewById(R.id.tv_login_out);
        tvPhoneNum = (TextView) getViewById(R.id.tv_phone_num);
        rlRealName = (RelativeLayout) getViewById(R.id.rl_real_name);
        tvTags = (TextView) getViewById(R.id.tv_signature_tag);

        tvRealNameAuth = (TextView) getViewById(R.id.tv_real_name_authen);
        tvMelreToCode = (TextView) getViewById(R.id.tv_melreto_code);
        rlHead = (RelativeLayout) getViewById(R.id.rl_head);
        rlSignature = (RelativeLayout) getViewById(R.id.rl_signature);
        rlTags = (RelativeLayout) getViewById(R.id.rl_tags);

        rlNick = (RelativeLayout) getViewById(R.id.rl_nick);
        rlSex = (RelativeLayout) getViewById(R.id.rl_sex);
        rlAge = (RelativeLayout) getViewById(R.id.rl_age);
        layoutQrcode = (RelativeLayout) getViewById(R.id.layout_qrcode);
        rlMemberManager = (RelativeLayout) getViewById(R.id.rl_member_manager);
        rlLoginOut = (RelativeLayout) getViewById(R.id.rl_login_out);
        rlPhoneNum = (RelativeLayout) getViewById(R.id.rl_phone_num);
        rlQrCode = (RelativeLayout) getViewById(R.id.rl_qr_code);
        viewRealName =  getViewById(R.id.view_real_name);
        viewMelretoCode =  getViewById(R.id.view_melreto_code);
        viewMemberManager =  getViewById(R.id.view_member_manager);
        rlAddress = (RelativeLayout) getViewById(R.id.rl_address_manager);

        viewMelretoDivider =  getViewById(R.id.view_melreto_divider);
        tvRealNameTip = (TextView) getViewById(R.id.tv_real_name_tip);


    }

    @Override
    public void initEvents()
    {
        ivQrCode.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        rlRealName.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlTags.setOnClickListener(this);
        rlNick.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        rlMemberManager.setOnClickListener(this);
        layoutQrcode.setOnClickListener(this);
        rlQrCode.setOnClickListener(this);
        rlAddress.setOnClickListener(this);

        rlPhoneNum.setOnClickListener(this);
    }

    /**
     * Builds the intent on the application context but starts it from the caller's context, so the
     * caller only needs a context that can start activities.
     */
    public static void startActivity(Context context, String targetId)
    {
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalMainActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    @Override
    public void initDatas()
    {
        Intent intent = getIntent();
        targetId = intent.getStringExtra(TARGET_ID_KEY);

        // Points at PHOTO_FILE_NAME under the external storage root; this uri stays fixed for the
        // activity's life.
        cropImgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME));
    }

    /**
     * Called from onResume, so the profile is fetched again each time the screen returns to the
     * front, picking up edits made in child screens. With no target id nothing loads and the
     * screen stays inert because hasInit never flips. Failures are ignored and leave the old
     * values in place.
     */
    private  void loadData(){
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        UserMainDataManager.getOtherUserInfo(targetId, new PostUI<PersonalUserInfo>() {
            @Override
            public void onSucceed(HttpResponseData<PersonalUserInfo> data) {
                PersonalUserInfo info = data.getData();
                refreshInfo(info);
            }

            @Override
            public void onFailed(int arg0, String arg1) {

            }
        });

    }

    /**
     * hasInit must be set before isSelf is used below, since isSelf returns false while hasInit is
     * false. Self-only rows become visible here; for other users they keep their layout defaults.
     */
    private void refreshInfo(PersonalUserInfo info) {
        if(info == null || isDestroy){
            return;
        }
        hasInit = true;
        userInfo = info;
        initSex();
        GlideImgManager.loadImage(this, info.getAvatar(), ivHead ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvNick.setText(info.getNickname());
        tvSignature.setText(info.getSignature());
        // Example: 12345678901 becomes 123****8901. The pattern needs eleven digits in a row, so a
        // shorter number is shown unchanged.
        if(!TextUtils.isEmpty(info.getMobile())){
            // mask the middle four digits of the phone number
            tvPhoneNum.setText(String.valueOf(info.getMobile()).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }else{
            tvPhoneNum.setText(getString(R.string.user_bind_phone_tip));
        }
        // The code shown is the requested target id, not a field of the loaded profile.
        tvMelreToCode.setText(targetId);
        if(isSelf()){
            rlRealName.setVisibility(View.VISIBLE);
            rlPhoneNum.setVisibility(View.VISIBLE);
            viewMelretoDivider.setVisibility(View.GONE);
            rlLoginOut.setVisibility(View.GONE);
        }
        initTags();
        initState();
        loadQr();
        loadAge();

        initAuth();




    }

    /**
     * For the user's own profile the right-arrow icon marks the editable rows. For other users
     * drawable stays null, so the final calls clear any right-hand icon on those text views.
     */
    private void initState() {

        Drawable drawable = null;

        if(isSelf()){
            drawable = BaseApplication.m_appContext.getResources().getDrawable(R.mipmap.live_right);
            // A compound drawable needs bounds to draw; here they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNick.setCompoundDrawables(null, null, drawable, null);
            tvSex.setCompoundDrawables(null, null, drawable, null);
            tvAge.setCompoundDrawables(null, null, drawable, null);
            tvSignature.setCompoundDrawables(null, null, drawable, null);
            tvTags.setCompoundDrawables(null, null, drawable, null);
            tvPhoneNum.setCompoundDrawables(null, null, drawable, null);

        }
        tvNick.setCompoundDrawables(null, null, drawable, null);
        tvSex.setCompoundDrawables(null, null, drawable, null);
        tvAge.setCompoundDrawables(null, null, drawable, null);
        tvSignature.setCompoundDrawables(null, null, drawable, null);
        tvTags.setCompoundDrawables(null, null, drawable, null);
        tvPhoneNum.setCompoundDrawables(null, null, drawable, null);

    }

    private void loadQr() {

        String url = Constant.BASE_ONLINE_SERVER+"/app2/user/get_user_q_r_code?userId="+targetId;

    }


    /**
     * Fetches the age option list without login, replaces ageInfoList wholesale, then relabels the
     * age row. On failure the list and label stay as they were.
     */
    private void loadAge() {


        BaseParam param = new BaseParam();
        param.setUrl("/app3/tools/get_age_config");

        CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<List<UserAgeInfo>>>(this) {

            @Override
            public void onSuccess(final Result<List<UserAgeInfo>> s) {
                ageInfoList.clear();
                ageInfoList.addAll(s.getData());
                refreshAge();


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        }, param);



    }

    /**
     * Needs userInfo to be set; refreshInfo calls it only after assigning one.
     */
    private void initAuth() {

        if(userInfo.getLevel() > 1){//高等级用户才有
            tvRealNameAuth.setText(userInfo.getName());

        }else{

            tvRealNameAuth.setText(userInfo.obtainAuthen());
        }

    }

    /**
     * Joins the profile's tags with commas, skipping empty entries. For tags a and b the text is
     * a,b, and a null or empty list gives an empty text.
     */
    private void initTags() {
        if(userInfo == null){
            return;
        }
        List<String> tags = userInfo.getTags();
        StringBuilder builder = new StringBuilder();
        if(tags != null){
            if(tags.size()>0){
                for (int i = 0; i < tags.size(); i++) {
                    String mTag = tags.get(i);
                    if(TextUtils.isEmpty(mTag)){
                        continue;
                    }
                    builder.append(mTag);
                    if(i!= tags.size() -1 ){
                        builder.append(",");
                    }
                }


            }
        }

        tvTags.setText(builder.toString());

    }


    /**
     * Unlike initTags, reads tags from the globally cached logged-in user and keeps empty entries;
     * it changes nothing when no one is logged in.
     */
    private void refreshTags() {
        if(BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().userInfo != null){
            List<String> tags = BaseMainApp.getInstance().userInfo.getTags();
            StringBuilder builder = new StringBuilder();
            if(tags != null){
                if(tags.size()>0){
                    for (int i = 0; i < tags.size(); i++) {
                        builder.append(tags.get(i));
                        if(i!= tags.size() -1 ){
                            builder.append(",");
                        }
                    }


                }
            }

            tvTags.setText(builder.toString());

        }




    }


    /**
     * Loads the localized gender labels before getSex indexes them.
     */
    private void initSex() {

        sexs = getResources().getStringArray(R.array.sexs);
        tvSex.setText(getSex());

    }

    /**
     * Gender 1 maps to the first label, 2 to the second, and any other value to an empty string.
     */
    private String getSex() {

        int sex = userInfo.getGender();
        String sexString = "";
        if(sex == 1){
            sexString = sexs[0];
        }
        if(sex == 2){
            sexString = sexs[1];
        }
        return sexString;
    }

    /**
     * Reads labels from a local array resource rather than from the server age list that
     * refreshAge uses.
     */
    private void initAge() {

        ages = getResources().getStringArray(R.array.ages);
        tvAge.setText(getAge());

    }

    /**
     * Builds a probe holding only the user's decade as tag id and finds it with indexOf, which
     * matches through UserAgeInfo's equals; with no match the label is left untouched. It runs
     * from loadAge's reply, and loadAge is started by refreshInfo, so userInfo is already set.
     */
    private void refreshAge(){
        if(ageInfoList.size() == 0){
            return;
        }
        UserAgeInfo info = new UserAgeInfo();
        info.setTagId(userInfo.getDecade());
        int index = ageInfoList.indexOf(info);
        if(index < 0){
            return;
        }
        UserAgeInfo infoAge = ageInfoList.get(index);
        if(infoAge == null){
            return;
        }
        String age = infoAge.getName();
        tvAge.setText(age);
    }

    /**
     * Uses the decade value directly as the array index; decade 2 gives the third label.
     */
    private String getAge() {

        int age = userInfo.getDecade();
        return ages[age];
    }

    /**
     * Order of checks: nothing happens before the first profile loads; the QR row works for
     * anyone; for other users only the avatar does something, opening a large view; the remaining
     * rows act only on the user's own profile.
     */
    @Override
    public void processClick(View v)
    {
        if(!hasInit){
            return;
        }
        if(v.getId() == R.id.rl_qr_code){//二维码
            if(TextUtils.isEmpty(targetId)){

            }
            startActivity(new Intent(this, UserQrCodeActivity.class).putExtra("qr_content", targetId));
            return;
        }
        if(!isSelf()){
            if(v.getId() == R.id.iv_head){
                if(userInfo != null)
                ActivityUtils.startBigHead(this,userInfo.getAvatar());
            }
            return;
        }

        // Request codes 200, 300 and 400 started here are matched by the same literal values in
        // onActivityResult.
        switch (v.getId())
        {
            case R.id.rl_phone_num://绑定手机
                bindOrAuth();
                break;

            case R.id.rl_tags://用户标签
                startActivity(LbsSelfdomDefineActivity.class);
                break;

            case R.id.rl_sex:
                Intent intentSex = new Intent(mContext, SelectSexActivity.class);
                startActivityForResult(intentSex,300);

                break;
            case R.id.iv_head:
            case R.id.rl_head:
                // Offers camera and gallery options; the chosen index returns to onItemSelected on
                // this activity.
                CommonSelectDialog.show(this, -1, this, getString(R.string.camera_tip), getString(R.string.gallery_tip));
                break;
            case R.id.rl_nick:
                editRequest = new EditRequest<TextView>(tvNick, "nick", userInfo != null ? userInfo.getNickname() : "");
                startEdit();
                break;
            case R.id.rl_signature:
                Intent intent = new Intent(mContext, ModifySigntureActivity.class);
                startActivityForResult(intent,200);
                break;
            case R.id.rl_real_name:
                if(userInfo == null){
                    return;
                }
                // Only level-1 users not yet authenticated are sent to real-name authentication;
                // in every other state the click does nothing.
                if(userInfo.getLevel() == 1){//普通用户
                    if(userInfo.getAuth() == 0){//未认证
                        startActivity(UserRealNameAuthenActivity.class);
                    }
                }

                break;

            case R.id.rl_age:
                Intent intentAge = new Intent(mContext, SelectAgeActivity.class);
                startActivityForResult(intentAge,400);


                break;

            case R.id.tv_login_out:
                // Logs out only after the user confirms, and the local cleanup runs only when the
                // server call succeeds.
                CommonSureDialog.show(this, getString(R.string.login_out_remind), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        loginOut();

                    }
                });


                break;
            case R.id.rl_address_manager:
                Intent intentAddress = new Intent(mContext, AddressListActivity.class);

                startActivity(intentAddress);

                break;
            default:
                break;
        }
    }

    /**
     * True only when someone is logged in, a profile has been shown, and the target id equals the
     * stored uid.
     */
    private boolean isSelf() {

        if(BaseMainApp.getInstance().isLogin){
            String uid = BaseMainApp.getInstance().uid;
            if(hasInit && !TextUtils.isEmpty(targetId) && targetId.equals(uid)){
                return true;
            }
        }
        return false;
    }

    /**
     * With no phone on record opens binding; otherwise opens phone verification with the current
     * number and area code.
     */
    private void bindOrAuth() {
        if(userInfo == null){
            return;
        }
        if(TextUtils.isEmpty(userInfo.getMobile())){
            startActivity(new Intent(mContext, UserBindPhoneActivity.class));
        }else{
            UserAuthPhoneActivity.startActivity(mContext,userInfo.getMobile(),userInfo.getAreaCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * On a network or server error only a toast appears, and the session stays active.
     */
    private void loginOut() {

        UserMainDataManager.loginOut(new UserMainDataManager. SimpleUserRequestCallBack(this){

            @Override
            protected void resultCallBack(JSONObject json) {

                logout();
            }

            @Override
            protected void resultErrorCallBack(int ret) {

                ToastTool.showShort(BaseApplication.m_appContext,R.string.network_error);

            }
        });
    }

    /**
     * Unregisters push first, then clears the in-memory session and the userSp preferences with a
     * synchronous commit and deletes cached UserInfo rows with modelId above zero. After that it
     * ends the chat session, re-registers push, notifies listeners and analytics, and closes the
     * screen.
     */
    private void logout() {

        XGPushManager.unregisterPush(this);

        BaseMainApp.getInstance().isLogin = false;
        BaseMainApp.getInstance().uid = "";
        BaseMainApp.getInstance().token = "";
        getSharedPreferences("userSp", MODE_PRIVATE)
                .edit().clear()
                .commit();


        PersistentUtils.execDeleteData(UserInfo.class,"where modelId>0");
        logoutEase();

        XGPushManager.registerPush(this);
        EventBus.getDefault().post(new LoginOutMessageEvent());
        HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLogoutFinish);
        MobclickAgent.onProfileSignOff();

        ToastTool.showWhiteToast(this,R.string.login_out_success);
        finish();
    }

    /**
     * Runs asynchronously; both outcomes are only logged, so logout carries on either way.
     */
    private void logoutEase() {
        EasemobHelper.getInstance().logOut(new SimpleEaseCallBack() {
            @Override
            public void onSuccess() {
                DebugTool.info("easemob","环信退出登录成功");
            }

            @Override
            public void onError(int i, String s) {
                DebugTool.info("easemob","环信退出登录失败---->i:"+i+" ,s:"+s);
            }
        });
    }

    /**
     * Sends only the command name; the editor's reply is applied through editRequest in
     * onActivityResult.
     */
    private void startEdit()
    {
        Intent intent = new Intent(BaseApplication.m_appContext, UserEditActivity.class);
        intent.putExtra("command", editRequest.getCommand());
        startActivityForResult(intent, EDIT_COMMAND_CODE);
    }

    /**
     * Shows the given labels and forwards the chosen index, together with the code, to modifyUser,
     * where code 0 means gender and 1 means age.
     */
    private void showSelect(final int code, final TextView target, final String[] data)
    {
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                modifyUser(code, which, target, data);
            }
        }, data);
    }

    /**
     * Each branch sends one field to the server and, on success, updates the label and the
     * globally cached user.
     */
    private void modifyUser(final int code, final int which, final TextView target, final String[] data) {
        UserInfo info = new UserInfo();
        switch (code) {
            case 0: {
                int tempGender = 0;
                // Index 0 becomes gender 1 and index 1 becomes gender 2, matching getSex; any
                // other index sends 0.
                if(which == 0){
                    tempGender = 1;
                }else if(which == 1){
                    tempGender = 2;
                }

                info.setGender(tempGender);
            final int gender = tempGender;
                UserMainDataManager.modifyUserGender(info, new UserMainDataManager. SimpleUserRequestCallBack(this){

                    @Override
                    protected void resultCallBack(JSONObject json) {
                        modifySuccess(target, data, which);

                        BaseMainApp.getInstance().userInfo.setGender(gender);
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        ToastTool.showShort(BaseApplication.m_appContext,"ret:"+ret);
                    }
                });
                break;
            }
            case 1: {
                int index = which;
                // The chosen position must fall inside ageInfoList, so the labels shown must be in
                // the same order as that list.
                final int decade = ageInfoList.get(index).getTagId();

                info.setDecade(decade);
                UserMainDataManager.modifyDecade(info, new UserMainDataManager. SimpleUserRequestCallBack(this){

                    @Override
                    protected void resultCallBack(JSONObject json) {
                        modifySuccess(target, data, which);

                        BaseMainApp.getInstance().userInfo.setDecade(decade);
                    }

                    @Override
                    protected void resultErrorCallBack(int ret) {
                        ToastTool.showShort(BaseApplication.m_appContext,"ret:"+ret);
                    }
                });

                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the label at the chosen position, so data must be the same array the user picked from.
     */
    private void modifySuccess(TextView target, String[] data,int which) {
        ToastTool.showShort(BaseApplication.m_appContext,"修改成功");
        target.setText(data[which]);
    }

    private void modifySexSuccess(String sex) {
        ToastTool.showShort(BaseApplication.m_appContext,"修改成功");
        tvSex.setText(sex);
    }
    private void modifyAgeSuccess(String age) {
        ToastTool.showShort(BaseApplication.m_appContext,"修改成功");
        tvAge.setText(age);
    }


    /**
     * Index 0 is the camera and 1 the gallery, in the order the head dialog lists them. Storage
     * permission is asked first, and the camera permission request sits inside that task, so it is
     * asked only after it.
     */
    @Override
    public void onItemSelected(final int which) {
        if(imageTools == null){
            imageTools = new ImageTools(this);
        }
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

                    default:
                        break;
                }
            }
        });

    }

    /**
     * The photo is written to cropImgUri only when external storage is mounted; request code 3
     * brings control back to onActivityResult.
     */
    public void camera(){
        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard())
        {
            intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, cropImgUri);
        }
        startActivityForResult(intent_camera, 3);
    }

    /**
     * Uses request code 1; the picked image uri is then cropped into cropImgUri.
     */
    public void gallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Mounted means external storage is readable and writable.
     */
    private boolean hasSdcard()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the cropped photo from the external path that cropImgUri names. It passes that path to
     * ImageUtil.cSize with the pixel count dp2px returns for 40dp as both width and height, then
     * uploads the result. Any exception shows its message in a toast.
     */
    private void handlePic()
    {
        try
        {
            Bitmap bitmap = null;
            int size = DensityUtils.dp2px(BaseApplication.m_appContext, 40);
            //图片裁剪 防止oom
            bitmap = ImageUtil.getInstance().cSize(Environment.getExternalStorageDirectory() + PHOTO_FILE_NAME, size, size);
            saveImgFile(bitmap);

        }
        catch (Exception e)
        {
            ToastTool.showShort(this, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Two-step upload: the bitmap first goes to the image upload service, whose result JSON must
     * hold key and url, and then the url is reported to the server. The waiting dialog is
     * dismissed on server success or failure, when the upload is stopped, and on upload error.
     */
    private void saveImgFile(final Bitmap bmp)
    {
        try
        {
            final CancelableWaitingDialog wdialog = new CancelableWaitingDialog(
                    this, R.style.loadingDialogTheme);
            wdialog.show();

            UserUploadManager.getInstance().uploadOnlyImageToQNService(bmp, new UploadCallBack() {
                @Override
                public void finish(int ret, Object object) {
                    try {
                        Log.i("pic", object.toString());
                        final JSONObject json = new JSONObject(object.toString());
                        final String key = json.getString("key");
                        final String url = json.getString("url");

                        UserMainDataManager.uploadPic(new NetCallBack<Result<String>>(UserPersonalMainActivity.this) {
                            @Override
                            public void onSuccess(Result<String> result) {
                                wdialog.dismiss();
                                Log.i("upload","success....  key:"+key+" , url:"+url +" ," +
                                        "avatar:"+BaseMainApp.getInstance().userInfo.getAvatar() );
                                // Updates the cached user only after the server accepts the url,
                                // then refreshes the view and posts PersonalHeadEvent so other
                                // screens can reload the avatar.
                                BaseMainApp.getInstance().userInfo.setAvatar(url);//修改成功后，再存到本地
                                GlideImgManager.loadImage(UserPersonalMainActivity.this, url, ivHead ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                                EventBus.getDefault().post(new PersonalHeadEvent());

                            }
                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                wdialog.dismiss();
                                Log.i("upload","fail....");
                                // Even when the server rejects the url, the uploaded image is
                                // shown here, while the cached user keeps its old avatar.
                                GlideImgManager.loadImage(UserPersonalMainActivity.this, url, ivHead ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                            }
                        },url);
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }
                @Override
                public void progress(int ret, double d) {
                }
                @Override
                public boolean stopTask(int arg0) {
                    wdialog.dismiss();
                    return false;
                }
                @Override
                public void error(int ret, Object object) {
                    wdialog.dismiss();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled; other result codes go straight to the superclass
        // call.
        if(resultCode == RESULT_OK){
            switch (requestCode)
            {
                case EDIT_COMMAND_CODE:

                    if(data == null){
                        return;
                    }
                    String newResult = data.getStringExtra("command");
                    // Relies on editRequest having been set by the nickname click before the
                    // editor was started.
                    editRequest.setTargetResult(newResult);

                    // Updates only the local profile copy; the next onResume load replaces it with
                    // server data.
                    if(userInfo != null){
                        if(editRequest.isNick()){
                            userInfo.setNickname(newResult);
                        }else if(editRequest.isSignature()){
                            userInfo.setSignature(newResult);
                        }
                    }

                    break;


                case 200:
                    if(data == null){
                        return;
                    }
                    String signture = data.getStringExtra("signture");
                    if(userInfo != null){
                        userInfo.setSignature(signture);
                    }
                    break;

                case 300://选择性别回调

                    if(data == null){
                        return;
                    }
                    String sexString = data.getStringExtra("data");

                    // Shows the label returned by the sex selection screen; nothing is sent to the
                    // server from here.
                    modifySexSuccess(sexString);

                    break;

                case 400:


                    if(data == null){
                        return;
                    }
                    String ageString = data.getStringExtra("data");

                    modifyAgeSuccess(ageString);

                    break;




                // Gallery result: crops the picked image into cropImgUri.
                case 1:
                    if(data == null){
                        return;
                    }
                    Uri newUri = data.getData();
                    // 裁剪后的图片Uri
                    if(imageTools == null){
                        imageTools = new ImageTools(this);
                    }
                    imageTools.startCrop(newUri, cropImgUri);
                    break;



                // Camera result: the photo already sits at the temp path, so it is cropped from
                // that file into the same uri.
                case 3:

                    if (resultCode == RESULT_CANCELED)
                    {
                        return;
                    }

                    if (hasSdcard())
                    {
                        // 裁剪后的图片Uri
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        if(imageTools == null){
                            imageTools = new ImageTools(this);
                        }
                        imageTools.startCrop(Uri.fromFile(tempFile), cropImgUri);

                    }
                    else
                    {
                        ToastTool.show(this, "请检查您的存储卡!", 0);
                    }

                    break;
                // Handled by handlePic, which reads the file at the temp path.
                case 4:


                    if (resultCode == RESULT_CANCELED)
                    {
                        return;
                    }
                    handlePic();

                    break;

                default:
                    break;
            }
        }
        // Reached after every break in the switch, but not after the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
