/*
 * Edits the user's signature in a counting text field limited to 30 characters, prefilled from the
 * in-memory userInfo. Tapping the right header button sends the new text to the server through
 * UserMainDataManager. Only after a success reply is the in-memory userInfo updated and the text
 * returned to the caller under the signture extra with result code 200, before the page finishes.
 * Empty text is rejected with a toast and nothing is sent.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import org.json.JSONObject;

/**
 * 签名修改界面
 */
public class ModifySigntureActivity extends BaseActivity{
    private CountEditTextEx etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_signture);

        initView();
    }

    private void initView(){
        setBack();
        setHeadTitle(R.string.tv_signature_tip);
        setRightText(R.string.done);
        etContent = (CountEditTextEx) findViewById(R.id.et_content);
        etContent.setMaxInput(30);
        etContent.setTextSize(15);
        etContent.setText(BaseMainApp.getInstance().userInfo.getSignature());
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        final String signture = etContent.getText().toString();
        if (TextUtils.isEmpty(signture)){
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.user_signature_empty_tip));
            return;
        }

        // A fresh UserInfo carries only the signature, so only that field is set on the request.
        UserInfo info = new UserInfo();
        info.setSignature(signture);
        UserMainDataManager.modifySignature(info, new UserMainDataManager.SimpleUserRequestCallBack(this) {
            @Override
            protected void resultCallBack(JSONObject response) {
                BaseMainApp.getInstance().userInfo.setSignature(signture);
                save(signture);
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                // On failure the page stays open with the typed text, so the user can try again.
                ToastTool.showShort(BaseApplication.m_appContext, "modify signature failed");
            }
        });
    }

    private void save(String signture){
        Intent intent = new Intent();
        intent.putExtra("signture", signture);
        setResult(200, intent);
        finish();
    }
}
