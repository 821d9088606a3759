/*
 * Collects feedback text and a mobile number and posts them, with the session uid and token, to
 * the feedback endpoint. handleSubmit reads every input into fields and calls httpPost only when
 * the content is not empty. A success shows a toast and closes the screen, and an error shows the
 * returned text.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSuggestionActivity extends BaseActivity {

    /**
     * Feedback box whose input limit is set to 300 in initView.
     */
    private CountEditTextEx etContent;
    private EditText etMobile;
    private EditText etQQ;
    /**
     * Filled by handleSubmit just before httpPost reads it, so httpPost must only run after
     * handleSubmit.
     */
    private String content;
    private String mobile;
    private String qqNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_suggestion);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.setting_suggestion_title);

        etContent = (CountEditTextEx) findViewById(R.id.et_content);
        etContent.setMaxInput(300);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etQQ = (EditText) findViewById(R.id.et_qq);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleSubmit();

            }
        });
    }

    private void httpPost() {

        Map<String, Object> map = new HashMap<>();

        map.put("feedback", content);
        map.put("mobile", mobile);
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);

        // On success the screen closes after its toast. An error shows the returned text and keeps
        // the screen open with the inputs intact for another try.
        OkHttpManager.postAsyn("app3/tools/feedback", map, new ResultCallBack(this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                super.resultCallBack(result);
                ToastTool.showShort(UserSuggestionActivity.this, R.string.setting_suggestion_submit_success);
                finish();
            }

            @Override
            protected void resultErrorCallBack(int error, String result) {
                super.resultErrorCallBack(error, result);
                ToastTool.showShort(mContext, result);
            }
        });
    }

    //提交反馈

    private void handleSubmit() {

        content = etContent.getText().toString();
        mobile = etMobile.getText().toString();
        qqNumber = etQQ.getText().toString();

        // BasicTool.isEmpty decides here. Empty content only shows a hint, while the mobile field
        // is sent as typed, even when empty.
        if (BasicTool.isEmpty(content)) {

            ToastTool.showShort(this, R.string.setting_suggestion_content_null);

        } else {

            httpPost();
        }
    }
}
