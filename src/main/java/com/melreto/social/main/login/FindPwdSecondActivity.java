/*
 * Second step of a password reset. It reads the mobile and code passed by the first step, collects
 * a new password twice, and posts it with them to the reset endpoint. ResetPwdTask reports the
 * outcome through setResult, which the first step uses to decide whether to close as well.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码第二步(即验证过验证码后)
 */
public class FindPwdSecondActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText etPwd, etPwdConfig;
    private Button btnSubmit;
    private CheckBox checkBox;

    private String inputPwd, inputPwdConfig, md5Pwd;
    private String mobileStr, codeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        mobileStr = getIntent().getStringExtra("mobile");
        codeStr = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        initHeadView();
        findViewById(R.id.ll_protocol).setVisibility(View.GONE);
        checkBox = (CheckBox) findViewById(R.id.cb_register_read_protocol);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        etPwdConfig = (EditText) findViewById(R.id.et_register_pwd_config);
        btnSubmit = (Button) findViewById(R.id.tv_register_submit);
        btnSubmit.setText("完成");
        btnSubmit.setOnClickListener(this);
        etPwd.addTextChangedListener(this);
        etPwdConfig.addTextChangedListener(this);
    }

    private void initHeadView() {
        setBack();
        setHeadTitle(R.string.reset_pwd);
    }

    /**
     * Only flag 1 is handled; md5Pwd must already be set, as handleRestPwd does just before
     * calling.
     */
    private void httpPost(int flag) {
        if (flag == 1) {
            String relativeUrl = "app2/user/reset_password";
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", mobileStr);
            params.put("pwd", md5Pwd);
            params.put("code", codeStr);
            OkHttpManager.postAsyn(relativeUrl, params, new ResetPwdTask(flag, this, 3, AutoType.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_submit:// 重置密码
                handleRestPwd();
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
        // Submit is enabled only while both fields are non-empty; length and match are checked on
        // click.
        if (BasicTool.isEmpty(etPwd.getText().toString()) || BasicTool.isEmpty(etPwdConfig.getText().toString())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    private void handleRestPwd() {
        inputPwd = etPwd.getText().toString();
        inputPwdConfig = etPwdConfig.getText().toString();
        // Checks run in order and stop at the first failure: empty first field, empty second
        // field, either under 6 characters, a mismatch, then the checkbox. For example, abc123 and
        // abc124 pass the length check and stop at the mismatch.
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
            // The password is posted as the hash from BasicTool.getMd5, not as the typed text.
            md5Pwd = BasicTool.getMd5(inputPwd);
            httpPost(1);
        }
    }

    class ResetPwdTask extends ResultCallBack<AutoType> {
        int flag = 1;

        public ResetPwdTask(int flag, Context context, int isReturnCommon, Class bean) {
            super(context, isReturnCommon, bean);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject obj) {
            ToastTool.showWhiteToast(getApplicationContext(), R.string.register_ret_success);
            // RESULT_OK tells the first step to close as well.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void resultErrorCallBack(int errorCode) {
            // Error 2004 returns result 1, which leaves the first step open, while 2101 and 2103
            // return 2, which closes it. Any other code shows a network error and sets 2 without
            // finishing, so that result reaches the first step only when this screen closes later.
            if (2004 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.code_error);
                setResult(1);
                finish();
            } else if (2101 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.not_find_user);
                setResult(2);
                finish();
            } else if (2103 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.cannot_restpwd);
                setResult(2);
                finish();
            } else {
                setResult(2);
                ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
            }
        }
    }
}
