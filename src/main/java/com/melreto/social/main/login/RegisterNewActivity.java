/*
 * Runs the phone-number sign-up screen: the user picks an area code in
 * RegisterSelectAreaCodeActivity, asks for an SMS code, enters the code and a password, accepts
 * the protocol and submits. httpPost sends one of three requests chosen by a flag, and the
 * callbacks chain them. A successful code request unlocks submission and starts a countdown. A
 * successful register stores uid and token in the BaseMainApp singleton, then fetches the user
 * profile with them. The profile callback records the login in memory, in preferences, in push
 * registration and in the local database, then opens the profile-completion page and closes this
 * one.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.user.UserImproveDataActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.NetUtils;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 注册新版
 */
public class RegisterNewActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Starts as "86" and is replaced by the picker result in onActivityResult. Both the code
     * request and the register request send it. doGetCode checks the phone format only while it is
     * still "86".
     */
    private String areaCode = "86";
    /**
     * 显示区号
     */
    private TextView tvAreaCode;
    /**
     * 输入手机号
     */
    private EditText etMobile;
    /**
     * 输入验证码
     */
    private EditText etCode;
    /**
     * 获取验证码
     */
    private TextView tvGetCode;

    /**
     * Becomes true only in GetCodeTask's success callback, and handleRegister refuses to submit
     * until then.
     */
    private boolean hasGetCode = false;
    /**
     * 阅读协议
     **/
    private TextView tvProtocol;
    /**
     * 密码显示隐藏控制
     */
    private ImageView ivPwdEye;
    /**
     * 勾选阅读协议
     */
    private CheckBox checkBox;
    /**
     * 输入密码
     */
    private EditText etPwd;
    /**
     * 完成按钮
     **/
    private Button btnSubmit;

    /**
     * Written by both doGetCode (trimmed) and handleRegister (untrimmed) and read by httpPost, so
     * each request sends whichever value was stored last.
     */
    private String inputMobile;
    private String inputCode;
    private String inputPwd;
    /**
     * MD5 of the typed password, computed in handleRegister; the register request sends this
     * instead of the plain text.
     */
    private String md5Pwd;
    /**
     * Clear button for the mobile field; its visibility follows the listeners in initDeleteImage,
     * and GetCodeTask hides it once a code is sent.
     */
    private ImageView imgDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there would return
        // null without it.
        setContentView(R.layout.layout_register_new);
        initView();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String mobile = etMobile.getText().toString();
        if (mobile.length() < 11) {
            tvGetCode.setTextColor(Color.parseColor("#33ffffff"));
            tvGetCode.setBackgroundResource(R.drawable.bg_gray_stroke_round);
        } else {
            tvGetCode.setBackgroundResource(R.drawable.bg_gray_stroke_round);
            tvGetCode.setTextColor(Color.parseColor("#33ffffff"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 初始化组件
     */
    private void initView() {
        setBack();
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        etMobile = (EditText) findViewById(R.id.et_register_mobile);
        etCode = (EditText) findViewById(R.id.et_register_code);
        tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        tvProtocol = (TextView) findViewById(R.id.tv_register_protocol);
        ivPwdEye = (ImageView) findViewById(R.id.pwd_eye);
        checkBox = (CheckBox) findViewById(R.id.cb_register_read_protocol);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        btnSubmit = (Button) findViewById(R.id.tv_register_submit);
        // The code is shown with a plus sign, e.g. "86" becomes "+86".
        tvAreaCode.setText("+" + areaCode);

        btnSubmit.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        ivPwdEye.setOnClickListener(this);
        findViewById(R.id.img_arrow_down).setOnClickListener(this);
        findViewById(R.id.tv_protocol_front).setOnClickListener(this);
        // Runs after etMobile is assigned, because it attaches its listeners to that field.
        initDeleteImage();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The submit button follows each toggle of the checkbox, including toggles made
                // from tv_protocol_front in onClick. handleRegister still checks isChecked on its
                // own.
                btnSubmit.setEnabled(isChecked);
            }
        });
    }

    /**
     * Makes the clear button visible only while the mobile field holds text, hides it whenever the
     * field loses focus, and empties the field on tap.
     */
    private void initDeleteImage() {
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the length after the edit: typing the first digit gives 1 and shows the
                // button, and deleting the last one gives 0 and hides it.
                imgDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    // Regaining focus brings the button back only if text is still in the field.
                    imgDelete.setVisibility(BasicTool.isEmpty(etMobile.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged with length 0, and that hides the button
                // again.
                etMobile.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The area-code text and its arrow share one case, so both open the picker.
        switch (v.getId()) {
            case R.id.tv_area_code:
            case R.id.img_arrow_down:
                // Request code 100 is what onActivityResult matches to read the chosen area code.
                startActivityForResult(new Intent(mContext, RegisterSelectAreaCodeActivity.class), 100);
                break;
            case R.id.tv_protocol_front:
                // Tapping the text in front of the protocol link toggles the checkbox, which also
                // fires its listener and updates the submit button.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.tv_register_protocol:
                BaseH5Activity.startWeb(this, 17);
                break;
            // mbDisplayFlg false means the password is masked. The first tap shows it, and the
            // flag flips afterwards, so the next tap masks it again.
            case R.id.pwd_eye:
                if (!mbDisplayFlg) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    ivPwdEye.setImageResource(R.mipmap.btn_eye_on_nor);
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    ivPwdEye.setImageResource(R.mipmap.btn_eye_off_nor);
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Asks the field to redraw after its transformation method changes.
                etPwd.postInvalidate();
                break;
            case R.id.tv_register_get_code:
                doGetCode();
                break;
            case R.id.tv_register_submit:
                handleRegister();
                break;
            default:
                break;
        }
    }

    /**
     * 查看密码按钮标志位
     */
    boolean mbDisplayFlg = false;

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns. An empty
     * number is reported before a missing code request, and the checkbox is checked last.
     */
    private void handleRegister() {
        inputMobile = etMobile.getText().toString();
        inputCode = etCode.getText().toString();
        inputPwd = etPwd.getText().toString();
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return;
        }
        if (!hasGetCode) {
            ToastTool.showWhiteToast(this, R.string.register_get_code_first_hint);
            return;
        }
        if (BasicTool.isEmpty(inputCode)) {
            ToastTool.showWhiteToast(this, R.string.register_code_empty);
            return;
        }
        if (BasicTool.isEmpty(inputPwd)) {
            ToastTool.showWhiteToast(this, R.string.register_pwd1_hint);
            return;
        }
        // At least six characters: "abc12" (5) is rejected and "abc123" (6) passes.
        if (inputPwd.length() < 6) {
            ToastTool.showWhiteToast(this, R.string.register_pwd_length_hint);
            return;
        }
        if (!checkBox.isChecked()) {
            ToastTool.showWhiteToast(this, R.string.register_read_protocol_first);
            return;
        }
        // The click is reported only after every check has passed, then the password is hashed for
        // the request.
        EventReport.reportEvent("register.button.click", inputMobile);
        md5Pwd = BasicTool.getMd5(inputPwd);
        httpPost(2);
    }

    /**
     * 请求服务器
     *
     * @param flag 请求接口类型  1:获取验证码   2:注册   3:获取用户信息
     */
    private void httpPost(int flag) {
        // Flag 1 requests a code, 2 registers and 3 loads the profile. Each flag builds its own
        // parameter map and callback.
        if (flag == 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", inputMobile);
            map.put("type", "register");
            map.put("areaCode", areaCode);
            // The sign is built from the same area code, number and "register" type that the map
            // carries.
            map.put("sign", UserGetInfoUtil.getInstance().getVerifyCodeSign(areaCode, inputMobile, "register"));
            OkHttpManager.postAsyn("app2/tools/get_verify_code", map, new GetCodeTask(flag, this, 3, AutoType.class));
        } else if (flag == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", inputMobile);
            map.put("password", md5Pwd);
            map.put("code", inputCode);
            map.put("areaCode", areaCode);
            map.put("longitude", BaseMainApp.getInstance().lon);
            map.put("latitude", BaseMainApp.getInstance().lat);
            map.put("network", NetUtils.getNetWorkStatus(mContext));
            // LoginTask takes the request flag as its second argument, while GetCodeTask takes it
            // first, so the argument order differs between the two.
            OkHttpManager.postAsyn("app3/login/register", map, new LoginTask(this, flag, 2, UserInfo.class));
        } else if (flag == 3) {
            Map<String, Object> maps = new HashMap<>();
            // Reads the uid and token that LoginTask stored just before it called httpPost(3).
            maps.put("uid", BaseMainApp.getInstance().uid);
            maps.put("token", BaseMainApp.getInstance().token);
            // Unlike the other two requests, this one uses GET.
            OkHttpManager.getAsyn("app2/user/info", maps, new GetUserInfo(this, 2, UserInfo.class));
        }
    }

    /**
     * 手机号校验并获取验证码
     */
    private void doGetCode() {
        // Trimmed here, so spaces around the number do not make it fail the format check.
        inputMobile = etMobile.getText().toString().trim();
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return;
        }
        // Only the "86" area is checked with isCellphone; any other area only has to be non-empty.
        if (areaCode.equals("86") && !BasicTool.isCellphone(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.login_phone_format_wrong);
            return;
        }
        httpPost(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without returning anything, and then the current
        // code is kept.
        if (requestCode == 100 && data != null) {
            areaCode = data.getStringExtra("code");
            tvAreaCode.setText("+" + areaCode);
        }
    }

    /**
     * 登录成功后持有的UserInfo对象保存到数据库
     *
     * @param userInfo 用户信息
     */
    private void saveDataBasesIfNotExist(final UserInfo userInfo) {
        // Runs the database work on a new background thread. Whether or not matching rows exist,
        // the given user is added at the end. Every row matched by " modelId>0" is deleted first,
        // so despite the method name an existing entry is replaced.
        new Thread() {
            @Override
            public void run() {
                CustomGroup<UserInfo> list = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
                // A null or empty list skips the deletion loop and goes straight to the add.
                if (list == null || list.size() == 0) {
                    PersistentUtils.addModel(userInfo);
                } else {
                    for (UserInfo info : list) {
                        PersistentUtils.delete(info);
                    }
                    PersistentUtils.addModel(userInfo);
                }
            }
        }.start();
    }

    /**
     * 获取验证码的任务
     */
    class GetCodeTask extends ResultCallBack {

        /**
         * Holds the request flag from the constructor; both callbacks act only when it is 1, which
         * is the value httpPost passes.
         */
        int flag = 1;

        public GetCodeTask(int flag, Context context, int flag1, Class cla) {
            super(context, flag1, cla);
            this.flag = flag;
        }

        /**
         * 请求成功，并且true == code，执行操作
         *
         * @param jsonObject
         */
        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            // Marks the code as obtained, then locks the get-code button and the mobile field so
            // the number cannot change between receiving the code and submitting.
            if (flag == 1) {
                // 发送成功界面处理
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_success_hint);
                hasGetCode = true;
                imgDelete.setVisibility(View.GONE);
                tvGetCode.setClickable(false);
                etMobile.setEnabled(false);
                // 倒计时60秒
                TimeCount with = new TimeCount(RegisterNewActivity.this, 60000L, 1000L, tvGetCode, etMobile);
                // TimeCount gets 60000 ms in 1000 ms steps, which is sixty ticks, along with the
                // button and field it was given.
                with.start();
            }
        }

        /**
         * 请求成功，但是false == code,保存对应的错误码，错误信息
         *
         * @param errorCode
         */
        @Override
        protected void resultErrorCallBack(int errorCode) {
            // Maps three server codes to their own messages; any other code shows the
            // network-error text.
            if (flag == 1) {
                // 获取验证码失败界面处理
                if (2001 == errorCode) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                } else if (4002 == errorCode) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                } else if (2999 == errorCode) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_has_register);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            }
        }
    }

    /**
     * 获取用户信息并保存登录状态
     */
    private class GetUserInfo extends ResultCallBack<UserInfo> {

        public GetUserInfo(Context context, int flag, Class<UserInfo> cls) {
            super(context, flag, cls);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> taskResult) {
            // Calls the superclass handling first, then updates shared login state.
            super.resultObjectCallBack(taskResult);
            // userInfo must be replaced before setToken and setUid, because those calls write the
            // uid and token from the register response onto the fetched object.
            BaseMainApp.getInstance().userInfo = taskResult.getData();
            BaseMainApp.getInstance().isLogin = true;
            BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
            BaseMainApp.getInstance().userInfo.setUid(BaseMainApp.getInstance().uid);

            // commit writes synchronously; "userName" stores the uid, not a display name.
            SharedPreferences.Editor spe = getSharedPreferences("userSp", Context.MODE_PRIVATE).edit();
            spe.putString("userName", BaseMainApp.getInstance().uid);
            spe.putBoolean("userIsLogin", true);
            spe.commit();

            // loginEase has an empty body, so this call has no effect.
            loginEase(taskResult.getData());

            PersonalSheetHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);
            // Registers push under the account "melreto_" followed by the uid.
            XGPushManager.registerPush(RegisterNewActivity.this, "melreto_" + BaseMainApp.getInstance().uid);
            // Saves the same object that now carries the uid and token.
            saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
            HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLoginFinish);
            // The result is set before finish, so whoever started this screen receives RESULT_OK.
            setResult(RESULT_OK);
            // 回调广播刷新状态
            EventBus.getDefault().post(LoginSuccessEvent.create());
            // 注册完成，进入完成资料页面
            startActivity(new Intent(mContext, UserImproveDataActivity.class));
            // Finishing after opening UserImproveDataActivity means Back from that page does not
            // return to registration.
            finish();
        }

        @Override
        protected void resultErrorCallBack(int code) {
            // Shows the network-error text for every code after the superclass handling.
            super.resultErrorCallBack(code);
            ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
        }
    }

    /**
     * 请求注册接口
     */
    class LoginTask extends ResultCallBack<UserInfo> {

        int flag = 1;

        public LoginTask(Context context, int flag, int flag1, Class<UserInfo> cla) {
            super(context, flag1, cla);
            this.flag = flag;
        }

        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> taskResult) {
            // The uid and token must be stored in BaseMainApp before httpPost(3), because that
            // request reads them from there; MobclickAgent also signs in with the same uid.
            super.resultObjectCallBack(taskResult);
            ToastTool.showWhiteToast(getApplicationContext(), R.string.login_register_success);
            UserInfo userInfo = taskResult.getData();
            BaseMainApp.getInstance().uid = userInfo.getUid();
            BaseMainApp.getInstance().token = userInfo.getToken();
            MobclickAgent.onProfileSignIn(BaseMainApp.getInstance().uid);
            httpPost(3);
        }

        /**
         * 按错误码提示注册失败原因
         *
         * @param resultCode 错误码
         * @param result     提示语
         */
        @Override
        protected void resultErrorCallBack(int resultCode, String result) {
            // Overrides the two-argument error callback, so the server's own text is shown for any
            // code other than 1002, 1003 and 1005.
            if (1002 == resultCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.register_mobile_wrong);
            } else if (1003 == resultCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.check_code_fail);
            } else if (1005 == resultCode) {
                // 这个接口错误，目前只有在用户已经注册的情况下出现，
                ToastTool.showWhiteToast(getApplicationContext(), R.string.register_mobile_registed);
            } else {
                ToastTool.showWhiteToast(getApplicationContext(), result);
            }
        }
    }

    /**
     * 环信登录，当前不做任何处理
     *
     * @param user
     */
    private void loginEase(UserInfo user) {
    }
}
