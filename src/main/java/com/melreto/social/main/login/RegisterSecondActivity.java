/*
 * Completes registration by validating a password pair and the protocol checkbox, then registering
 * the mobile passed in from the first step with an MD5 hash of the password. It then fetches the
 * full profile and finalizes the login. Control runs handleRegister, httpPost(1), LoginTask,
 * httpPost(2) and then GetUserInfo. Between the two requests, uid and token are held on the
 * BaseMainApp instance because the info request reads them from there. On success it persists the
 * session, starts the EasemobHelper login, push registration, a database save and broadcasts, then
 * returns RESULT_OK; on registration failure it returns 10 and closes.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.utils.SimpleEaseCallBack;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText etPwd, etPwdConfig;
    private CheckBox checkBox;
    private TextView tvProtocol;
    private Button btnSubmit;
    /**
     * md5Pwd is set only in handleRegister after every check passes; mobileStr comes from the
     * intent extra set by RegisterFirstActivity.
     */
    private String inputPwd, inputPwdConfig, md5Pwd, mobileStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        mobileStr = getIntent().getStringExtra("mobile");
        initView();
    }

    private void initView() {
        initHeadView();
        checkBox = (CheckBox) findViewById(R.id.cb_register_read_protocol);
        tvProtocol = (TextView) findViewById(R.id.tv_register_protocol);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        etPwdConfig = (EditText) findViewById(R.id.et_register_pwd_config);
        btnSubmit = (Button) findViewById(R.id.tv_register_submit);
        btnSubmit.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        etPwd.addTextChangedListener(this);
        etPwdConfig.addTextChangedListener(this);
    }

    private void initHeadView() {
        setBack();
        setHeadTitle(R.string.register_title);
    }

    /**
     * 1:直接进行注册、登录,2:注册成功后，获取用户信息
     */
    private void httpPost(int flag) {
        // Flag 1 posts the registration and sends the same hash as both password and confirmation,
        // since equality was already checked locally. Flag 2 is a GET that reads uid and token
        // from BaseMainApp, so it must run after they are stored there.
        String relativeUrl;
        if (flag == 1) {
            relativeUrl = "app2/user/register";
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", mobileStr);
            params.put("password", md5Pwd);
            params.put("rePassword", md5Pwd);
            OkHttpManager.postAsyn(relativeUrl, params, new LoginTask(this, flag, 2, UserInfo.class));
        } else if (flag == 2) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "app2/user/info";
            OkHttpManager.getAsyn(relativeUrl, params, new GetUserInfo(this, 2, UserInfo.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_submit:
                handleRegister();
                break;
            case R.id.tv_register_protocol:
                BaseH5Activity.startWeb(this, 17);
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness decides the button state; the length, match and checkbox rules are left
        // to handleRegister, which gives a specific message for each.
        if (!BasicTool.isEmpty(etPwd.getText().toString()) && !BasicTool.isEmpty(etPwdConfig.getText().toString())) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * Reads uid and token from a raw JSON result; if a key is missing the exception is printed and
     * httpPost(2) still runs with whatever values BaseMainApp already held.
     */
    private void onRegistSuccess(JSONObject result) {
        try {
            BaseMainApp.getInstance().uid = result.getString("uid");
            BaseMainApp.getInstance().token = result.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPost(2);

    }

    private void handleRegister() {
        inputPwd = etPwd.getText().toString();
        inputPwdConfig = etPwdConfig.getText().toString();

        // Checks run in order and stop at the first failure. For example, "abc" and "abcd" report
        // the length rule, not the mismatch; the hash is computed only when every check passes.
        if (BasicTool.isEmpty(inputPwd)) {
            ToastTool.showWhiteToast(this, R.string.register_pwd1_hint);
        } else if (BasicTool.isEmpty(inputPwdConfig)) {
            ToastTool.showWhiteToast(this, R.string.register_pwd2_hint);
        } else if (inputPwd.length() < 6 || inputPwdConfig.length() < 6) {
            ToastTool.showWhiteToast(this, R.string.register_pwd_length_hint);
        } else if (!inputPwd.equals(inputPwdConfig)) {
            ToastTool.showWhiteToast(this, R.string.register_two_pwd_wrong);
        } else if (!checkBox.isChecked()) {
            ToastTool.showWhiteToast(this, R.string.register_read_protocol_first);
        } else {
            md5Pwd = BasicTool.getMd5(inputPwd);
            httpPost(1);
        }
    }

    /**
     * Runs once the profile arrives after LoginTask, and is the only place this screen sets
     * RESULT_OK.
     */
    private class GetUserInfo extends ResultCallBack<UserInfo> {

        public GetUserInfo(Context context, int returnType, Class<UserInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> result) {
            super.resultObjectCallBack(result);
            // The fetched profile replaces userInfo, then uid and token are copied onto it from
            // BaseMainApp, where LoginTask stored them from the registration response.
            BaseMainApp.getInstance().userInfo = result.getData();
            BaseMainApp.getInstance().isLogin = true;
            BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
            BaseMainApp.getInstance().userInfo.setUid(BaseMainApp.getInstance().uid);
            // Persists the logged-in state in the userSp preferences; commit writes synchronously
            // before the following calls run.
            SharedPreferences sp = getSharedPreferences("userSp", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userName", BaseMainApp.getInstance().uid);
            editor.putBoolean("userIsLogin", true);
            editor.commit();

            loginEase(result.getData());
            PersonalHomePageHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);

            // Registers for push with an alias built from a fixed prefix plus the uid.
            XGPushManager.registerPush(RegisterSecondActivity.this, "melreto_" + BaseMainApp.getInstance().uid);
            saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
            // The broadcast, the result and the EventBus event are all issued before finish. This
            // lets listeners and RegisterFirstActivity, which closes on RESULT_OK, react to the
            // login.
            HomeAPIManager.getInstance().sendBroadcast(
                    HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLoginFinish);
            setResult(RESULT_OK);
            EventBus.getDefault().post(LoginSuccessEvent.create());
            finish();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
        }
    }

    /**
     * Both callbacks are empty, so the outcome of this login does not change the registration
     * flow.
     */
    private void loginEase(UserInfo userInfo) {
        EasemobHelper.getInstance().login(userInfo, new SimpleEaseCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {

            }

        });
    }

    /**
     * Runs on a new thread so the database work stays off the UI thread. It deletes every stored
     * UserInfo matching modelId>0 and then adds the new profile; both branches end by adding it.
     */
    private void saveDataBasesIfNotExist(final UserInfo userInfo) {
        new Thread() {
            @Override
            public void run() {
                CustomGroup<UserInfo> result = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
                if (result != null && result.size() != 0) {
                    for (UserInfo info : result) {
                        PersistentUtils.delete(info);
                    }
                    PersistentUtils.addModel(userInfo);
                } else {
                    PersistentUtils.addModel(userInfo);
                }
            }
        }.start();
    }

    /**
     * Registration callback. On success it stores uid and token on BaseMainApp before calling
     * httpPost(2), which reads them from there.
     */
    class LoginTask extends ResultCallBack<UserInfo> {
        int flag = 1;

        public LoginTask(Context context, int flag, int returnType, Class<UserInfo> clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> result) {
            super.resultObjectCallBack(result);
            ToastTool.showWhiteToast(getApplicationContext(), R.string.login_register_success);
            UserInfo info = result.getData();
            BaseMainApp.getInstance().uid = info.getUid();
            BaseMainApp.getInstance().token = info.getToken();
            MobclickAgent.onProfileSignIn(BaseMainApp.getInstance().uid);
            httpPost(2);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            // 2001, 2002 and 2000 each map to their own message, and anything else to the network
            // error. Every branch then returns 10, so RegisterFirstActivity closes as well.
            if (2001 == ret) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.check_code_fail);
            } else if (2002 == ret) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.register_fail);
            } else if (2000 == ret) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.register_mobile_registed);
            } else {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
            }
            setResult(10);
            finish();
        }
    }
}
