/*
 * Binds a mobile number to the third-party account given by the "unionid" intent extra. The user
 * picks an area code through RegisterSelectAreaCodeActivity, requests a signed SMS code (httpPost
 * event 1), then submits mobile, code and unionid (event 2). GetCodeTask handles both replies by
 * its flag. A code reply unlocks submission and starts a countdown, while a bind reply stores uid
 * and token in BaseMainApp and finishes with result 2. hasGetCode links the two steps, so
 * submission is refused until a code request has succeeded.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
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
 * 二次注册
 */
public class ThirdRegisterNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMobile;
    private EditText etCode;
    private TextView tvAreaCode;
    private TextView tvGetCode;
    private Button btnSubmit;
    private CheckBox checkBox;
    private TextView tvProtocol;

    /**
     * Read from the launching intent in onCreate and sent unchanged with the bind request.
     */
    private String unionid;
    /**
     * Filled from the input field by doGetCode (trimmed) and by handleRegister before each
     * request.
     */
    private String inputMobile;
    private String inputCode;
    /**
     * Defaults to 86, the only code for which doGetCode checks the cellphone format;
     * onActivityResult overwrites it.
     */
    private String areaCode = "86";
    /**
     * Set only in GetCodeTask after a successful code reply, and never reset in this class.
     */
    private boolean hasGetCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_third_register_new);
        unionid = getIntent().getStringExtra("unionid");
        initView();
    }

    private void initView() {
        setBack();

        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        etMobile = (EditText) findViewById(R.id.et_register_mobile);
        etCode = (EditText) findViewById(R.id.et_register_code);
        tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        btnSubmit = (Button) findViewById(R.id.tv_register_submit);
        tvAreaCode.setText("+" + areaCode);
        tvProtocol = (TextView) findViewById(R.id.tv_register_protocol);
        checkBox = (CheckBox) findViewById(R.id.cb_register_read_protocol);
        btnSubmit.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        findViewById(R.id.img_arrow_down).setOnClickListener(this);

        initDeleteImage();
    }

    /**
     * GetCodeTask also hides it once the mobile field is locked after a code is sent.
     */
    private ImageView imgDelete;

    private void initDeleteImage() {
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text, so an empty field offers
                // nothing to clear.
                imgDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hiding on focus loss and rechecking the text on focus gain keeps the button tied
                // to the field being edited.
                if (!hasFocus) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(BasicTool.isEmpty(etMobile.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });


        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMobile.setText("");
            }
        });
    }


    /**
     * Event 1 requests an SMS code of type "bindMobile", signed over area code, mobile and type,
     * and event 2 binds the number; any other value sends nothing. Each reply goes to a
     * GetCodeTask whose flag is the same event, so the matching branch runs.
     */
    private void httpPost(int event) {
        if (event == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", inputMobile);
            params.put("areaCode", areaCode);
            params.put("type", "bindMobile");
            // The type given to the signature must equal the "type" param, since the sign is
            // computed over exactly these three values.
            params.put("sign", UserGetInfoUtil.getInstance().getVerifyCodeSign(areaCode, inputMobile, "bindMobile"));
            OkHttpManager.postAsyn("app2/tools/get_verify_code", params, new GetCodeTask(event, this, 3, AutoType.class));
        } else if (event == 2) {
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", inputMobile);
            params.put("unionid", unionid);
            params.put("code", inputCode);
            params.put("areaCode", areaCode);
            OkHttpManager.postAsyn("app2/user/bind_mobile", params, new GetCodeTask(event, this, 3, AutoType.class));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both the area code text and its arrow open the picker; onActivityResult checks for
            // request 100.
            case R.id.tv_area_code:
            case R.id.img_arrow_down:
                intent = new Intent(mContext, RegisterSelectAreaCodeActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_register_get_code: //获取验证码
                doGetCode();
                break;
            case R.id.tv_register_protocol: //服务条款
                BaseH5Activity.startWeb(ThirdRegisterNewActivity.this, 17);
                break;
            case R.id.tv_register_submit:  //注册
                handleRegister();
                break;
            default:
                break;
        }
    }

    /**
     * 处理获取验证码操作
     */
    private void doGetCode() {
        // Checks run in order, and the first failure shows a toast and returns: empty mobile
        // first, then BasicTool.isCellphone, but only for area code 86.
        inputMobile = etMobile.getText().toString().trim();
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
            return;
        }
        if (areaCode.equals("86") && !BasicTool.isCellphone(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.login_phone_format_wrong);
            return;
        }
        httpPost(1);
    }


    /**
     * 处理注册事件
     */
    private void handleRegister() {
        // Checks run in order (mobile, prior code request, code, protocol checkbox), so the user
        // sees one toast at a time and no request is sent until all pass.
        inputMobile = etMobile.getText().toString();
        inputCode = etCode.getText().toString();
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
        if (!checkBox.isChecked()) {
            ToastTool.showWhiteToast(this, R.string.register_read_protocol_first);
            return;
        }

        httpPost(2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterSelectAreaCodeActivity returns the chosen code under "code", and the label shows
        // it with a leading "+".
        if (requestCode == 100 && data != null) {
            areaCode = data.getStringExtra("code");
            tvAreaCode.setText("+" + areaCode);
        }
    }

    /**
     * Turns the server replies for both requests into UI changes; flag picks the branch and is
     * fixed at construction.
     */
    class GetCodeTask extends ResultCallBack {
        int flag = 1;  //1代表获取短信验证码返回,2代表注册返回

        public GetCodeTask(int flag, Context context, int dataMode, Class<?> cls) {
            super(context, dataMode, cls);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            if (flag == 1) {
                ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_success_hint);
                hasGetCode = true;
                // Locking tvGetCode and the mobile field ties the code that is sent to the number
                // it was sent to.
                tvGetCode.setClickable(false);
                etMobile.setEnabled(false);
                imgDelete.setVisibility(View.GONE);
                long countDownMills = 60000;
                long interval = 1000;
                // 60000 ms in 1000 ms steps gives 60 ticks; TimeCount receives tvGetCode and
                // etMobile, the two views locked above.
                new TimeCount(ThirdRegisterNewActivity.this, countDownMills, interval, tvGetCode, etMobile).start();
            } else if (flag == 2) {
                try {
                    // uid and token are stored in BaseMainApp before fillUserId, which receives
                    // the new uid.
                    BaseMainApp.getInstance().uid = jsonObject
                            .getString("uid");
                    BaseMainApp.getInstance().token = jsonObject
                            .getString("token");
                    PersonalSheetHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);
                } catch (JSONException e) {
                    // On a parse failure the error is only printed, and the screen still finishes
                    // with result 2.
                    e.printStackTrace();
                }
                // Result 2 tells the caller that the bind succeeded.
                ThirdRegisterNewActivity.this.setResult(2);
                ThirdRegisterNewActivity.this.finish();
            }
        }

        @Override
        protected void resultErrorCallBack(int code) {
            if (flag == 1) {
                // Each listed code maps to its own toast; any code not listed shows the network
                // error text.
                if (2001 == code) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                } else if (4002 == code) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                } else if (2999 == code) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_has_register);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            } else if (flag == 2) {
                if (2001 == code) {  //验证码有误
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_code_error);
                } else if (2002 == code) {  //校验验证码失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.auth_info_error);
                } else if (2003 == code) {  //微信认证信息错误
                    // 2003 and 2007 share the bind_fail message.
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_fail);
                } else if (2004 == code) {  //账户信息不符合规范
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.user_info_input_error);
                } else if (2005 == code) { //注册账号失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.register_user_fail);
                } else if (2006 == code) { //手机号已绑定
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.has_binded_mobil);
                } else if (2007 == code) {  //绑定失败
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.bind_fail);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            }
        }
    }

}
