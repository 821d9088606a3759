/*
 * Binds a mobile number and a password to the logged-in account. It reuses the base mobile and
 * code inputs and adds a password field from layout_user_bind_phone. Submit runs verify and then
 * verifyPwd, then posts the number, code, area code, the password's MD5, and the uid and token to
 * bind_mobile. Success updates the cached mobile and finishes.
 */
package com.melreto.social.main.user;

import android.view.View;
import android.widget.EditText;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

public class UserBindPhoneActivity extends UserBaseAuthActivity {

    private EditText etPwd;
    private String inputPwd,md5Pwd;

    @Override
    public void initAuth() {
        setAuthTitle(getString(R.string.user_bind_phone_title));
        etPwd = (EditText)getViewById(R.id.et_pwd);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bind();
            }
        });
    }

    private void bind() {
        // && stops after the first failure, so the password is checked only after the base checks
        // pass. verifyPwd also sets md5Pwd, which execute reads, so execute must follow a
        // successful verifyPwd.
        if(verify() && verifyPwd()){
            execute();
        }

    }

    private boolean verifyPwd() {
        inputPwd = etPwd.getEditableText().toString();
        if(BasicTool.isEmpty(inputPwd)){
            ToastTool.showWhiteToast(this, R.string.register_pwd1_hint);
            return false;
        }
        // At least six characters. For example, "abc12" (5) is rejected and "abc123" (6) passes.
        if(inputPwd.length() < 6){
            ToastTool.showWhiteToast(this, R.string.register_pwd_length_hint);
            return false;
        }
        // Only the MD5 of the password is kept for the request; the plain text is not sent.
        md5Pwd = BasicTool.getMd5(inputPwd);
        return true;
    }

    private void execute() {
        Map<String,Object> param = new HashMap<>();
        param.put("mobile",getInputMobile());
        param.put("code",getInputCode());
        param.put("areaCode",areaCode);
        param.put("password",md5Pwd);
        param.put("uid",BaseMainApp.getInstance().uid);
        param.put("token",BaseMainApp.getInstance().token);
        CommonDataManager.doPost("/app3/user/bind_mobile", param, new PostUI<String>(mContext, "") {
            @Override
            public void onSucceed(HttpResponseData<String> responseData) {
                //修改本地登录信息
                if(BaseMainApp.getInstance().isLogin){
                    BaseMainApp.getInstance().userInfo.setMobile(getInputMobile());
                }
                finish();
            }

            @Override
            public void onFailed(int statusCode, String errorInfo) {
                // 2003, 2001 and 1002 get fixed messages. Other statuses show the server's
                // errorInfo.
                switch (statusCode){
                    case 2003:
                        ToastTool.showShort(BaseApplication.m_appContext, R.string.register_mobile_registed);
                        break;
                    case 2001:
                        ToastTool.showShort(BaseApplication.m_appContext, R.string.check_code_fail);
                        break;
                    case 1002:
                        ToastTool.showShort(BaseApplication.m_appContext, R.string.has_binded_mobil);
                        break;
                    default:
                        ToastTool.showShort(BaseApplication.m_appContext, errorInfo);
                        break;
                }
            }
        });
    }

    @Override
    protected int getAuthLayout() {
        return R.layout.layout_user_bind_phone;
    }

    @Override
    protected String getAuthType() {
        // Sent as the code type in get_verify_code and folded into its sign.
        return "bindMobileNew";
    }
}
