/*
 * Resets a forgotten password using a code sent to a phone number. The user chooses an area code
 * through a picker activity (request 100), enters a mobile and requests a code. That request goes
 * to the verify-code endpoint with type "resetPwd" and a sign built from the area code, mobile and
 * type. When the code is sent, hasGetCode is set and the mobile field is locked. handleRegister
 * then checks the inputs, hashes the password with MD5 and posts the reset. A successful reset
 * finishes the activity.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPwdNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAreaCode;
    private EditText etMobile;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPwd;
    private Button btnSubmit;
    private ImageView ivPwdEye;
    private ImageView imgDelete;

    /**
     * Defaults to "86" and is replaced only by a non-null picker result. It is used for the "+"
     * label, the phone-format check, the sign and both requests.
     */
    private String areaCode = "86";
    private String inputMobile;
    private String inputCode;
    private String inputPwd;
    /**
     * Only this hash is sent to the reset endpoint, never inputPwd itself.
     */
    private String md5Pwd;

    private boolean hasGetCode = false;
    /**
     * False means the password is masked; each tap on the eye icon flips it.
     */
    boolean mbDisplayFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_pwd_new);
        initView();
    }
    private void initView() {
        setBack();
        setHeadTitle(R.string.find_pwd_title);
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        etMobile = (EditText) findViewById(R.id.et_register_mobile);
        etCode = (EditText) findViewById(R.id.et_register_code);
        tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        ivPwdEye = (ImageView) findViewById(R.id.pwd_eye);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        btnSubmit = (Button) findViewById(R.id.tv_register_submit);

        tvAreaCode.setText("+"+areaCode);
        btnSubmit.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivPwdEye.setOnClickListener(this);
        // The arrow and the area-code label open the same picker with request code 100.
        findViewById(R.id.img_arrow_down).setOnClickListener(this);

        initDeleteImage();
    }

    private void initDeleteImage() {
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus listener below also drives this icon, hiding it whenever the field
                // loses focus.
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
                    imgDelete.setVisibility(BasicTool.isEmpty(etMobile.getText().toString()) ? View.GONE
                            :View.VISIBLE );
                }

            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting empty text fires the watcher above with length 0, which hides this icon
                // again.
                etMobile.setText("");

            }
        });
    }

    private void httpPost(int flag){
        if (flag==1){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", inputMobile);
            params.put("type", "resetPwd");
            params.put("areaCode", areaCode);
            // The sign is computed from the same area code, mobile and type that are sent. If any
            // of these parameters changes, the sign arguments must change with it.
            params.put("sign", UserGetInfoUtil.getInstance().getVerifyCodeSign(areaCode,inputMobile,"resetPwd"));
            OkHttpManager.postAsyn("app2/tools/get_verify_code", params, new GetCodeTask(flag,this,3, AutoType.class));
        }
        else if (flag==2){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", inputMobile);
            params.put("pwd", md5Pwd);
            params.put("areaCode",areaCode);
            params.put("code", inputCode);
            // This reply goes to ResetPwdTask, which stores the flag but never reads it.
            OkHttpManager.postAsyn("app2/user/reset_password", params, new ResetPwdTask(flag,this, 3, AutoType.class));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_code:
                startActivityForResult(new Intent(mContext, RegisterSelectAreaCodeActivity.class), 100);
                break;
            case R.id.img_arrow_down:
                startActivityForResult(new Intent(mContext, RegisterSelectAreaCodeActivity.class), 100);
                break;
            case R.id.tv_register_get_code:
                doGetCode();
                break;
            case R.id.pwd_eye:
                if (!mbDisplayFlg) {
                    // Shows the password as plain text; the branch below masks it again.
                    // postInvalidate then redraws the field.
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    ivPwdEye.setImageResource(R.mipmap.btn_eye_on_nor);
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    ivPwdEye.setImageResource(R.mipmap.btn_eye_off_nor);
                }
                mbDisplayFlg = !mbDisplayFlg;
                etPwd.postInvalidate();
                break;
            case R.id.tv_register_submit:
                handleRegister();
                break;
            default:
                break;
        }
    }
    /**
     * @category doSubmit click
     */
    private void handleRegister() {
        // Checks run in this order: mobile, code requested, code, password present, password
        // length. The first one that fails shows a toast and stops. For example, "12345" passes
        // the empty check but fails the length check because it has 5 characters.
        inputMobile = etMobile.getText().toString();
        inputCode = etCode.getText().toString();
        inputPwd = etPwd.getText().toString();

        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return;
        }

        if (!hasGetCode) {
            ToastTool.showWhiteToast(this,R.string.register_get_code_first_hint);
            return;
        }

        if (BasicTool.isEmpty(inputCode)) {
            ToastTool.showWhiteToast(this,R.string.register_code_empty);
            return;
        }

        if (BasicTool.isEmpty(inputPwd)) {
            ToastTool.showWhiteToast(this, R.string.register_pwd1_hint);

            return;
        }
        if (inputPwd.length() < 6) {
            ToastTool.showWhiteToast(this,R.string.register_pwd_length_hint);
            return;
        }
        // The event is reported only after every check passes, with the mobile as its value.
        EventReport.reportEvent("forget.password.confirm.click",inputMobile);
        md5Pwd = BasicTool.getMd5(inputPwd);
        httpPost(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100){
            // A picker closed without data leaves the previous area code in place.
            if (data!=null){
                areaCode=data.getStringExtra("code");
                tvAreaCode.setText("+"+areaCode);
            }
        }
    }

    private void doGetCode(){

        inputMobile = etMobile.getText().toString().trim();
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this,R.string.register_mobile_empty);
            return;
        }
        // The cellphone format is checked only for area code 86; for other codes a non-empty
        // mobile is enough, so "+1" with "123" is sent.
        if (areaCode.equals("86") && !BasicTool.isCellphone(inputMobile)) {
            ToastTool.showWhiteToast(this,R.string.login_phone_format_wrong);
            return;
        }

        httpPost(1);
    }

    class GetCodeTask extends ResultCallBack {

        int flag=1;

        public GetCodeTask(int flag,Context context, int maxRetryCount, Class beanClass) {
            super(context, maxRetryCount, beanClass);
            this.flag=flag;
        }

        @Override
        protected void resultCallBack(JSONObject json) {
            if (flag==1){
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_success_hint);
                hasGetCode=true;
                // After a code is sent, the mobile field is disabled and its delete icon hidden.
                // This keeps the number that received the code from being edited before reset.
                // TimeCount receives both the code view and the mobile field.
                imgDelete.setVisibility(View.GONE);
                tvGetCode.setClickable(false);
                etMobile.setEnabled(false);
                new TimeCount(FindPwdNewActivity.this, 60000, 1000, tvGetCode,etMobile).start();
            }
        }

        @Override
        protected void resultErrorCallBack(int errorCode) {
            if (flag==1){
                if (2001 == errorCode) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                }
                else if (4002 == errorCode){
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                }else if (2998 == errorCode){
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_hava_not_register);
                }
                else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            }
        }

    }

    /**
     * Any success shows a toast and finishes. Every error shows a toast and leaves the screen
     * open, so the user can correct input and submit again.
     */
    class ResetPwdTask extends ResultCallBack<AutoType> {

        int flag=1;

        public ResetPwdTask(int flag,Context context, int maxRetryCount, Class beanClass) {
            super(context, maxRetryCount, beanClass);
            this.flag=flag;
        }


        @Override
        protected void resultCallBack(JSONObject json) {
            ToastTool.showWhiteToast(getApplicationContext(), R.string.register_ret_success);
            finish();

        }

        @Override
        protected void resultErrorCallBack(int errorCode) {
            // In this reply 2004 is the wrong-code error. Unlisted codes fall through to the
            // network-error toast.
            if (2004 == errorCode) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.code_error);
            } else if (2101 == errorCode) { //没有找到用户
                ToastTool.showWhiteToast(getApplicationContext(), R.string.not_find_user);
            } else if (2103 == errorCode) {//用户没有绑定手机，无法使用忘记密码
                ToastTool.showWhiteToast(getApplicationContext(), R.string.cannot_restpwd);
            }else {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
            }
        }

    }
}
