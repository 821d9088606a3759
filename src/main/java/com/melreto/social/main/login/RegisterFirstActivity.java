/*
 * Collects a mobile number, asks the server to send a verification code to it, and then has the
 * server check the code the user types before opening the password step. Text watchers on both
 * fields enable or disable the two buttons. Clicks go through doGetCode or doNext into httpPost,
 * and the shared GetCodeTask callback branches on the same flag to update the UI or start
 * RegisterSecondActivity. The hasGetCode field links the two steps: doNext refuses to verify until
 * a code request has succeeded. The result the second screen returns under request code 4 decides
 * whether this screen closes too.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCount;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText etMobile, etCode;
    private TextView tvGetCode;
    private Button btnNext;
    private String inputCode, inputMobile;
    /**
     * Set true only in GetCodeTask's success branch for flag 1 and never reset, so once a code has
     * been sent the verify step stays available even after the countdown.
     */
    private boolean hasGetCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_1);
        initView();
    }

    private void initView() {
        initHeadView();
        etMobile = (EditText) findViewById(R.id.et_register_mobile);
        etCode = (EditText) findViewById(R.id.et_register_code);
        tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        // Starts disabled because the mobile field starts empty; afterTextChanged enables it once
        // the mobile text reaches 11 characters.
        tvGetCode.setEnabled(false);
        btnNext = (Button) findViewById(R.id.tv_register_next);
        tvGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Both fields share this activity as their watcher, so afterTextChanged re-evaluates both
        // buttons whichever field changed.
        etMobile.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
    }

    private void initHeadView() {
        setBack();
        setHeadTitle(R.string.register_title);
    }

    /**
     * type 1:获取验证码；2：验证验证码，成功进入下一个界面
     */
    private void httpPost(int flag) {
        // The flag selects the endpoint and its parameters; any value other than 1 or 2 sends
        // nothing. Both requests pass the same flag to GetCodeTask so the response handler knows
        // which step it is answering.
        String relativeUrl;
        if (flag == 1) {
            relativeUrl = "app2/tools/get_verify_code";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", inputMobile);
            OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
        } else if (flag == 2) {
            relativeUrl = "app2/user/check_verify_code";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", inputMobile);
            params.put("code", inputCode);
            OkHttpManager.postAsyn(relativeUrl, params, new GetCodeTask(flag, this, 3, AutoType.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_next:
                doNext();
                break;
            case R.id.tv_register_get_code:
                doGetCode();
                break;
            default:
                break;
        }
    }

    private void doGetCode() {
        // Trimmed before the checks and stored in the field, so the value sent here is the one
        // httpPost(2) and RegisterSecondActivity later use.
        inputMobile = etMobile.getText().toString().trim();
        if (BasicTool.isEmpty(inputMobile)) {
            ToastTool.showWhiteToast(this, R.string.register_mobile_empty);
        } else {
            if (BasicTool.isCellphone(inputMobile)) {
                httpPost(1);
            } else {
                ToastTool.showWhiteToast(this, R.string.login_phone_format_wrong);
            }
        }
    }

    private void doNext() {
        // Not trimmed, so the code is sent exactly as typed.
        inputCode = etCode.getText().toString();
        // The sent-code check comes before the empty check, so a user who never requested a code
        // is told to do that first.
        if (!hasGetCode) {
            ToastTool.showWhiteToast(this, R.string.register_get_code_first_time);
        } else {
            if (BasicTool.isEmpty(inputCode)) {
                ToastTool.showWhiteToast(this, R.string.register_get_code_first);
            } else {
                httpPost(2);
            }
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
        // Eleven characters is the threshold: with 10 or fewer both buttons are disabled. Typing
        // the 11th digit enables the get-code control, and next becomes enabled only if the code
        // field is also non-empty.
        if (etMobile.getText().toString().length() < 11) {
            btnNext.setEnabled(false);
            tvGetCode.setEnabled(false);
            tvGetCode.setTextColor(Color.parseColor("#33ffffff"));
            tvGetCode.setBackgroundResource(R.drawable.bg_gray_stroke_round);
        } else {
            tvGetCode.setEnabled(true);
            tvGetCode.setBackgroundResource(R.drawable.bg_pink_stroke_round);
            tvGetCode.setTextColor(Color.parseColor("#F33F40"));
            if (BasicTool.isEmpty(etCode.getText().toString())) {
                btnNext.setEnabled(false);
            } else {
                btnNext.setEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one used to start RegisterSecondActivity. RESULT_OK from it means
        // registration and login finished, so this screen passes the same result to its caller and
        // closes.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 4 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Response handler shared by both requests; the flag is fixed at construction and chooses the
     * success and error branches. As an inner class it writes the activity's fields and views
     * directly.
     */
    class GetCodeTask extends ResultCallBack {
        int flag = 1;

        public GetCodeTask(int flag, Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            if (flag == 1) {
                ToastTool.showWhiteToast(getApplicationContext(), "发送成功");
                hasGetCode = true;
                // Locks the number so the code that gets verified belongs to the mobile it was
                // sent to. TimeCount receives both views for a 60000 ms countdown that ticks every
                // 1000 ms.
                tvGetCode.setClickable(false);
                etMobile.setEnabled(false);
                TimeCount timeCount = new TimeCount(RegisterFirstActivity.this, 60000, 1000, tvGetCode, etMobile);
                timeCount.start();
            } else if (flag == 2) {
                Intent intent = new Intent(RegisterFirstActivity.this, RegisterSecondActivity.class);
                // Passes the trimmed mobile captured in doGetCode, not the field's current text.
                intent.putExtra("mobile", inputMobile);
                startActivityForResult(intent, 4);
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            if (flag == 1) {
                // For the code request, 2001 and 4002 each have their own message; for
                // verification only 2001 does. Any other code shows the network error.
                if (2001 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_too_frequent);
                } else if (4002 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.get_code_fail);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            } else if (flag == 2) {
                if (2001 == ret) {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.code_error);
                } else {
                    ToastTool.showWhiteToast(getApplicationContext(), R.string.network_error);
                }
            }

        }
    }
}
