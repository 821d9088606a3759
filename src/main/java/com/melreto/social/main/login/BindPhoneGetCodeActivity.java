/*
 * Binds a phone number to the account identified by the unionid, in two steps. The mobile and
 * unionid come in as intent extras. Tapping the get-code view posts the mobile to the verify-code
 * endpoint. Tapping next posts the mobile, the unionid and the typed code to the bind endpoint.
 * Both requests use one callback class whose flag (1 sends the code, 2 binds) picks the reply
 * branch. A successful send sets hasGetCode, which doNext requires before binding; a successful
 * bind stores uid and token on the application instance and finishes with result 2.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>绑定手机</p>
 */
public class BindPhoneGetCodeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private String mobile;
    private String unionid;

    private TextView tvHint;
    private TextView tvGetCode;
    private EditText etCode;
    private Button btnNext;
    private String inputCode;

    /**
     * Set only when a flag-1 reply succeeds; until then doNext shows a toast instead of posting
     * the bind request.
     */
    private boolean hasGetCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_get_code);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.bind_phone_code_title);
        // Both extras are read once here and sent unchanged in every request this screen makes.
        mobile =getIntent().getStringExtra("mobile");
        unionid = getIntent().getStringExtra("unionid");
        tvHint = (TextView) findViewById(R.id.tv_get_code_hint);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        btnNext = (Button) findViewById(R.id.tv_register_next);

        tvGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        etCode.addTextChangedListener(this);
    }
    /**
     * Flag 1 requests a code and flag 2 binds; any other value sends nothing. Each call hands the
     * same flag and a max retry count of 3 to GetCodeTask, so the reply is handled by the branch
     * that matches the request.
     */
    private void httpPost(int flag){
        if (flag==1){
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            OkHttpManager.postAsyn("app2/tools/get_verify_code", params, new GetCodeTask(flag,this,3, AutoType.class));
        }
        else if (flag==2){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobile);
            params.put("unionid", unionid);
            // inputCode is filled by doNext just before it calls httpPost(2).
            params.put("code", inputCode);
            OkHttpManager.postAsyn("app2/user/bind_mobile", params, new GetCodeTask(flag,this, 3, AutoType.class));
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
        // The text is trimmed first, so a field holding only spaces keeps the next button
        // disabled.
        if (BasicTool.isEmpty(etCode.getText().toString().trim())){
            btnNext.setEnabled(false);
        }else {
            btnNext.setEnabled(true);
        }
    }

    /**
     * One callback class serves both requests; the flag given at construction picks the success
     * and error branch.
     */
    class GetCodeTask extends ResultCallBack {

        int flag=1;

        public GetCodeTask(int flag,Context context, int maxRetryCount, Class beanClass) {
            super(context, maxRetryCount, beanClass);
            this.flag=flag;
        }

        @Override
        protected void resultCallBack(JSONObject json) {
            if (flag==1){
                ToastTool.showWhiteToast(getApplicationContext(), "发送成功");
                // The hint shows the number as returned by BasicTool.getSafetyMobile rather than
                // the raw mobile.
                tvHint.setText(String.format(getString(R.string.bind_phone_get_code_hint), BasicTool.getSafetyMobile(mobile)));
                hasGetCode=true;
                onGetCodeSuccess();
            }
            else if (flag==2){
                try {
                    // If either key is missing, the exception is only printed, and the screen
                    // still sets result 2 and finishes.
                    BaseMainApp.getInstance().uid = json.getString("uid");
                    BaseMainApp.getInstance().token = json.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Result 2 marks a completed bind; the error branch below uses 3.
                setResult(2);
                finish();
            }
        }


        @Override
        protected void resultErrorCallBack(int errorCode) {
            if (flag==1){
                // Error codes other than 2001 and 4002 fall through to the generic network-error
                // toast.
                if (2001 == errorCode) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                }
                else if (4002 == errorCode){
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                }
                else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            }
            else if (flag==2){
                if (2001 == errorCode){ // 验证码错误
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_code_error);
                }else if (2002 == errorCode){ //第三方认证信息错误
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.auth_info_error);
                }else if (2003 == errorCode){ //未知错误，绑定手机失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_fail);
                }else if (2004 == errorCode){ //用户名或电话号码填写不正确
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.user_info_input_error);
                }else if (2005 == errorCode){ //注册用户失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.register_user_fail);
                }else if (2006 == errorCode){ //已绑定过手机，不能再绑定
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.has_binded_mobil);
                }else if (2007 == errorCode){ //未知错误，绑定手机失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_fail);
                }
                // a wrong code keeps the page open so the user can retry
                if (errorCode!=2001){
                    // This covers every error code except 2001, including codes outside 2002–2007
                    // that showed no toast.
                    setResult(3);
                    finish();
                }

            }
        }

    }

    private void onGetCodeSuccess(){
        // The get-code view is made unclickable here, and this method never makes it clickable
        // again. TimeCount is started on that view with 60000 and 1000.
        tvGetCode.setClickable(false);
        etCode.setEnabled(true);
        new TimeCount(BindPhoneGetCodeActivity.this, 60000, 1000, tvGetCode).start();
    }

    private void doNext(){
        inputCode = etCode.getText().toString();
        // Checked before the empty-code test, so a user who never requested a code gets this hint
        // even if a code was typed.
        if (!hasGetCode) {
            ToastTool.showShort(BindPhoneGetCodeActivity.this, R.string.register_get_code_first_time);
            return;
        }
        if (BasicTool.isEmpty(inputCode)) {
            ToastTool.showShort(BindPhoneGetCodeActivity.this, R.string.register_get_code_first);
            return;
        }
        httpPost(2);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()){
            case R.id.tv_get_code:
                handleGetCode();
                break;
            case R.id.tv_register_next:
                doNext();
                break;
        }
    }

    private void handleGetCode(){
      // No local check of the mobile is made before the request is sent.
      httpPost(1);
    }
}
