/*
 * Second step of phone binding: it shows a masked form of the number from the "mobile" extra, lets
 * the user request a verification code, and then submits that code. Both buttons go through
 * httpPost, which picks endpoint and parameters by a flag and hands the response to a BindTask
 * that carries the same flag, so success and error handling branch the same way as the request.
 * The hasGetCode field links the two paths: only a successful code request sets it, and submit is
 * refused until then. A successful bind sets result 2 and finishes, which BindMobileActivity waits
 * for.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class BindPhoneGetCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvHint;
    private TextView tvGetCode;
    private EditText etCode;
    private TextView tvNext;

    private String mobile;
    private String inputCode;
    /**
     * Becomes true only in the success callback of a code request and is never set back to false,
     * so a later failed request does not block submit.
     */
    private boolean hasGetCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_phone_get_code);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.bind_phone_code_title);
        mobile = getIntent().getStringExtra("mobile");

        tvHint = (TextView) findViewById(R.id.tv_get_code_hint);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        tvNext = (TextView) findViewById(R.id.tv_next);

		// The hint's format string gets the masked number from getSafetyMobile, not the raw
		// number.
		tvHint.setText(String.format(getString(R.string.bind_phone_get_code_hint),
                BasicTool.getSafetyMobile(mobile)));
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /** 
     * @param flag 1：绑定手机号，2：获取验证码
     */
    private void httpPost(int flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        
        // Flag 1 posts uid and token from the app singleton, plus the number and the typed code,
        // to user/bind_mobile; flag 2 posts only the number to tools/getVerifyCode; any other flag
        // sends nothing.
        if (flag == 1) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("mobile", mobile);
            params.put("code", inputCode);
            relativeUrl = "user/bind_mobile";
            ConnectUtil.postRequest(this, relativeUrl, params,
                    new BindTask(this, 3, AutoType.class,
                            flag));
        } else if (flag == 2) {
            params.put("mobile", mobile);
            relativeUrl = "tools/getVerifyCode";
            ConnectUtil.postRequest(this, relativeUrl, params,
                    new BindTask(this, 3, AutoType.class,
                            flag));
        } 
    }

    /**
     * Keeps the flag of the request it answers, so one callback class can serve both endpoints.
     */
    private class BindTask extends AsyncCallBack {
        private int flag;

        public BindTask(Context context, int returnType, Class clazz, int flag) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            // The base handling runs first, before this screen finishes or starts the countdown.
            super.resultCallBack(result);

            if (flag == 1) {   //调用接口，绑定手机号
                // Result 2 is the value BindMobileActivity checks, together with request code 2,
                // before it closes as well.
                setResult(2);
                finish();
            } else if (flag == 2) { //调用接口，获取验证码成功
            	hasGetCode = true;
            	onGetCodeSuccess();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);

            if (flag == 1) {
                // For a bind, codes 2001 to 2004 each show their own message and any other code
                // shows the unknown-error toast; for a code request, only 2001 gets a message of
                // its own ("too frequent").
                if (ret == 2001) {
                    ToastTool.showShort(BindPhoneGetCodeActivity.this,
                            R.string.bind_phone_mobile_has_binded);
                } else if (ret == 2002) {
                    ToastTool.showShort(BindPhoneGetCodeActivity.this,
                            R.string.bind_phone_user_not_exsit);
                } else if (ret == 2003) {
                    ToastTool.showShort(BindPhoneGetCodeActivity.this,
                            R.string.bind_phone_user_has_binded);
                } else if (ret == 2004) {
                    ToastTool.showShort(BindPhoneGetCodeActivity.this,
                            R.string.bind_phone_code_wrong);
                } else {
                    ToastTool.showShort(getApplicationContext(), R.string.error_unknown);
                }
            } else if (flag == 2 && ret == 2001) {
                ToastTool.showShort(BindPhoneGetCodeActivity.this,
                        R.string.get_code_too_frequent);
            } else {
                ToastTool.showShort(getApplicationContext(), R.string.error_unknown);
            }
        }
    }

    private void onGetCodeSuccess() {
        // The button stops taking clicks before the countdown starts, so a second request cannot
        // be sent while a code is pending; TimeCount gets the button and runs for 60 seconds,
        // ticking once per second.
        tvGetCode.setClickable(false);
        TimeCount timeCount = new TimeCount(BindPhoneGetCodeActivity.this, 60 * 1000L, 1000L,
                tvGetCode);
        timeCount.start();
    }

    private void handleGetCode() {
        httpPost(2);
    }

    private void handleSubmit() {
        // Stored in a field because httpPost(1) reads inputCode rather than taking it as a
        // parameter.
        inputCode = etCode.getText().toString();
        // This check comes before the empty check, so someone who typed a code without requesting
        // one is told to request a code first.
        if (!hasGetCode) {
            ToastTool.showShort(this, R.string.register_get_code_first_time);
            return;
        }
        if (BasicTool.isEmpty(inputCode)) {
            ToastTool.showShort(this, R.string.register_get_code_first);
            return;
        }
        httpPost(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                handleSubmit();
                break;
            case R.id.tv_get_code:
                handleGetCode();
                break;
            default:
                break;
        }
    }
}
