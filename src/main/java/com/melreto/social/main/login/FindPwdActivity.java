/*
 * Resets a forgotten password in two server round trips. The get-code button checks the mobile
 * number and posts it to tools/getVerifyCode; on success it marks the code as requested and locks
 * the mobile field while TimeCount runs. The submit button checks the code and both password
 * entries, hashes the password with MD5, and posts mobile, hash and code to user/reset_password,
 * closing the screen on success. httpPost builds each request and gives it a FindPwdTask carrying
 * the same flag, so the callback knows which step answered. Submission is refused until a code
 * request has succeeded.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etMobile;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPwd;
    private EditText etPwdConfig;
    private TextView tvSubmit;


    /**
     * Read from the mobile field only when a code is requested; submit reuses this value and does
     * not read the field again.
     */
    private String inputMobile;
    private String inputCode;
    private String inputPwd;
    private String inputPwdConfig;
    private String md5Pwd;// 加密後的密碼

    /**
     * Set only by a successful code request (FindPwdTask with flag 2) and never reset here.
     * handleSubmit will not proceed while it is false, which also ensures inputMobile has been
     * filled.
     */
    private boolean hasGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_pwd);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.login_find_pwd);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etPwd = (EditText) findViewById(R.id.et_set_pwd);
        etPwdConfig = (EditText) findViewById(R.id.et_set_pwd_config);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        tvGetCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * The flag picks the request: 1 posts the reset with the stored mobile, hash and code; 2 posts
     * the mobile to ask for a code; 3 fetches user/info with the app's uid and token through
     * UserTask. Any other value sends nothing, and the task gets the same flag so its callbacks
     * can branch on it.
     */
    private void httpPost(final int flag) {
        RequestParams params = new RequestParams();

        String relativeUrl = null;// 子连接
        if (flag == 1) {// 找回密码
            params.put("mobile", inputMobile);
            params.put("pwd", md5Pwd);
            params.put("code", inputCode);

            relativeUrl = "user/reset_password";
            ConnectUtil.postRequest(FindPwdActivity.this, relativeUrl, params, new FindPwdTask(FindPwdActivity.this, 3, null, flag));
        } else if (flag == 2) {// 获取验证码
            params.put("mobile", inputMobile);
            relativeUrl = "tools/getVerifyCode";
            ConnectUtil.postRequest(FindPwdActivity.this, relativeUrl, params, new FindPwdTask(FindPwdActivity.this, 3, null, flag));
        } else if (flag == 3) {
            params.put("id", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            relativeUrl = "user/info";
            ConnectUtil.getRequest(FindPwdActivity.this, relativeUrl, params, new UserTask(FindPwdActivity.this, 2, UserInfo.class));
        }
    }

    /**
     * 登录成功后,保存好用户信息
     *
     * @param userInfo
     */
    private void saveDataBasesIfNotExist(final UserInfo userInfo) {
        // Persistence runs on a plain background thread, so the caller returns at once and nothing
        // waits for or reports the outcome.
        new Thread() {
            public void run() {
                // Looks up stored rows whose id matches; the id is concatenated into the query
                // text.
                CustomGroup<UserInfo> cg = PersistentUtils.getModelList(UserInfo.class, " id =" + userInfo.getId());
                if (cg == null||cg.size()==0) {
                    PersistentUtils.addModel(userInfo);
                } else {
                    // Every row already stored under this id is deleted before the new object is
                    // added, so the record is replaced rather than duplicated. The loop variable
                    // hides the parameter only inside the loop, so addModel below still receives
                    // the new userInfo.
                    for (UserInfo userInfo : cg) {
                        PersistentUtils.delete(userInfo);
                    }
                    PersistentUtils.addModel(userInfo);
                }
            }

            ;
        }.start();

    }

    private void handleGetCode() {
        // An empty number gets its own message before the format check runs, so the format message
        // only appears for non-empty input.
        inputMobile = etMobile.getText().toString();
        // 输入信息判断
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showShort(this, R.string.register_phone_null);
        } else {
            if (BasicTool.isCellphone(inputMobile)) {
                httpPost(2);
            } else {
                ToastTool.showShort(this, R.string.login_phone_format_wrong);
            }
        }
    }

    private void onGetCodeSuccess() {
        // Locking the field keeps the visible number equal to inputMobile, which is the number the
        // code went to and the one submit will send. TimeCount is handed the code button and this
        // field along with 60000 and 1000.
        etMobile.setEnabled(false);
        TimeCount timeCount = new TimeCount(this, 60000, 1000, tvGetCode, etMobile);
        timeCount.start();
    }

    /**
     * The reply body is not read; any successful reset just shows the success message and closes
     * the screen.
     */
    private void onFindSuccess(JSONObject result) throws JSONException {
        ToastTool.showShort(this, R.string.find_pwd_success);
        finish();
    }

    private void handleSubmit() {
        // The checks run in a fixed order and stop at the first failure, so only one message
        // appears. For example, passwords "abc" and "abd" fail the six-character rule and never
        // reach the equality check. Passing both the length and equality checks means a single
        // password of six or more characters.
        inputCode = etCode.getText().toString();
        inputPwd = etPwd.getText().toString();
        inputPwdConfig = etPwdConfig.getText().toString();
        // 输入信息判断
        if (!hasGetCode) {
            ToastTool.showShort(this, R.string.register_get_code_first_time);
        } else if (BasicTool.isEmpty(inputCode)) {
            ToastTool.showShort(this, R.string.register_get_code_first);
        } else if (BasicTool.isEmpty(inputPwd)) {
            ToastTool.showShort(this, R.string.register_pwd1_hint);
        } else if (BasicTool.isEmpty(inputPwdConfig)) {
            ToastTool.showShort(this, R.string.register_pwd2_hint);
        } else if (inputPwd.length() < 6 || inputPwdConfig.length() < 6) {// 密码长度不能小于6位
            ToastTool.showShort(this, R.string.register_pwd_length_hint);
        } else if (!inputPwd.equals(inputPwdConfig)) {
            ToastTool.showShort(this, R.string.register_two_pwd_wrong);
        } else {// 两次密码输入相同，需要进行MD5加密
            // Only this hash is sent; the plain text stays in inputPwd and inputPwdConfig.
            md5Pwd = BasicTool.getMd5(inputPwd);
            httpPost(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                handleSubmit();
                break;
            case R.id.tv_get_code:
                handleGetCode();
                break;
        }
    }

    /**
     * 查询用戶信息
     */
    private class UserTask extends AsyncCallBack<UserInfo> {
        public UserTask(Context context, int returnType, Class<UserInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        public String getLoadingMsg() {
            return super.getLoadingMsg();
        }

        /**
         * Handles the user/info reply. It marks the app logged in, saves the uid and login flag to
         * the userSp preferences and registers the uid for push. It then keeps the fetched
         * UserInfo with the app token copied onto it, persists it in the background, and finishes
         * with result code 2.
         */
        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> result) {
            super.resultObjectCallBack(result);
            BaseMainApp.getInstance().isLogin = true;
            SharedPreferences sp = getSharedPreferences("userSp", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("userName", BaseMainApp.getInstance().uid);
            edit.putBoolean("userIsLogin", true);
            // commit writes synchronously on this thread, so the flags are stored before the
            // screen closes.
            edit.commit();
            XGPushManager.registerPush(FindPwdActivity.this, BaseMainApp.getInstance().uid);
            BaseMainApp.getInstance().userInfo = result.getData();
            // The fetched object is given the token the app already holds, so both the in-memory
            // copy and the saved copy carry it.
            BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
            saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);
            FindPwdActivity.this.setResult(2, null);
            finish();
            ToastTool.showShort(FindPwdActivity.this, R.string.register_success);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(FindPwdActivity.this, R.string.error_unknown);
        }


    }

    /**
     * 获取验证码与找回密码
     */
    private class FindPwdTask extends AsyncCallBack<AutoType> {

        /**
         * Same value that was passed to httpPost; it tells the callbacks which request they are
         * answering.
         */
        private int flag;

        public FindPwdTask(Context context, int returnType, Class clazz, int flag) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        public String getLoadingMsg() {
            return getString(R.string.loading_tip);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                if (flag == 2) {// 获取验证码
                    hasGetCode = true;
                    // Stops taps on the code button from starting another request before the
                    // countdown takes over the button.
                    tvGetCode.setClickable(false);
                    onGetCodeSuccess();
                } else if (flag == 1) {// 找回密码
                    onFindSuccess(result);
                }
            } catch (JSONException e) {
                // A JSONException is only printed, so the screen stays open without any message.
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // The first code is matched only for code requests; the others are matched whatever
            // the flag. For example, a reset (flag 1) answered with 2001 skips the first branch,
            // matches none of the rest and shows the unknown-error message.
            if (flag == 2 && ret == 2001) {
                ToastTool.showShort(FindPwdActivity.this, R.string.get_code_too_frequent);
            } else if (ret == 2101) {
                ToastTool.showShort(FindPwdActivity.this, R.string.login_user_not_exist);
            } else if (ret == 2104) {
                ToastTool.showShort(FindPwdActivity.this, R.string.register_code_wrong);
            } else if (ret == 2103) {
                ToastTool.showShort(FindPwdActivity.this, R.string.not_phone_register);
            } else {
                ToastTool.showShort(FindPwdActivity.this, R.string.error_unknown);
            }
        }
    }
}
