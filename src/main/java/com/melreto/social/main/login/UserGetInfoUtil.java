/*
 * Provides one shared helper for login data. getVerifyCodeSign builds the MD5 sign sent with SMS
 * code requests, and getUserInfo fetches the signed-in user's profile. The GetUserInfo callback
 * copies the profile into BaseMainApp, records the login in SharedPreferences, then rewrites the
 * stored UserInfo rows on a background thread.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.BasicTool;

import java.util.HashMap;
import java.util.Map;

public class UserGetInfoUtil {

    private UserGetInfoUtil() {

    }

    /**
     * volatile makes other threads see a fully constructed instance once the reference is
     * non-null, which the unlocked first check in getInstance relies on.
     */
    private volatile static UserGetInfoUtil mInstance;

    /**
     * 双重  检查锁  获取到单利
     */
    public static UserGetInfoUtil getInstance() {
        if (mInstance == null) {
            synchronized (UserGetInfoUtil.class) {
                if (mInstance == null) {
                    mInstance = new UserGetInfoUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * 获取验证码 sgin值
     */
    public String getVerifyCodeSign(String areaCode, String mobile, String type) {
        // Keys go in the fixed order areaCode, mobile, type, and a constant salt is appended
        // before hashing. For areaCode "86", mobile "123" and type "bindMobile", the hashed text
        // starts "areaCode=86&mobile=123&type=bindMobile". Changing the order or the separators
        // changes the sign.
        StringBuilder builder = new StringBuilder();
        builder.append("areaCode=");
        builder.append(areaCode);
        builder.append("&mobile=");
        builder.append(mobile);
        builder.append("&type=");
        builder.append(type);
        String sign = BasicTool.getMd5(builder.toString() + "YOUR_SIGN_SALT");
        return sign;
    }


    /**
     * 获取用户个人信息
     */
    public void getUserInfo(Context context) {

        // The request needs uid and token, so nothing is sent before login.
        if (!BaseMainApp.getInstance().isLogin) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        OkHttpManager.getAsyn("app2/user/info", params, new GetUserInfo(context, 2, UserInfo.class));

    }

    private class GetUserInfo extends ResultCallBack<UserInfo> {

        private Context context;

        public GetUserInfo(Context context, int dataMode, Class<UserInfo> cls) {
            super(context, dataMode, cls);
            this.context = context;
        }

        @Override
        protected void resultObjectCallBack(TaskResult<UserInfo> jsonObject) {
            super.resultObjectCallBack(jsonObject);
            // uid and token come from BaseMainApp rather than from the reply, so the profile
            // carries the credentials used for the request.
            BaseMainApp.getInstance().userInfo = jsonObject.getData();
            BaseMainApp.getInstance().userInfo.setToken(BaseMainApp.getInstance().token);
            BaseMainApp.getInstance().userInfo.setUid(BaseMainApp.getInstance().uid);
            BaseMainApp.getInstance().isLogin = true;
            SharedPreferences sp = context.getSharedPreferences("userSp",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userName",
                    BaseMainApp.getInstance().uid);
            editor.putBoolean("userIsLogin", true);
            // commit writes synchronously before returning.
            editor.commit();
            saveDataBasesIfNotExist(BaseMainApp.getInstance().userInfo);

        }

        @Override
        protected void resultErrorCallBack(int code) {
            super.resultErrorCallBack(code);
        }
    }


    /**
     * 更新数据库信息，如果存在先进行删除，然后才进行添加。
     */
    private void saveDataBasesIfNotExist(final UserInfo userInfo) {
        // Runs off the calling thread. Every row matching "modelId>0" is deleted before the new
        // one is added, so two stored rows become one; the empty and null branches only add.
        new Thread(){
            @Override
            public void run() {
                CustomGroup<UserInfo> userInfos = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
                if (userInfos != null) {
                    if (userInfos.size() == 0) {
                        PersistentUtils.addModel(userInfo);
                    } else {
                        for (UserInfo userInfo1 : userInfos) {
                            PersistentUtils.delete(userInfo1);
                        }
                        PersistentUtils.addModel(userInfo);
                    }
                } else {
                    PersistentUtils.addModel(userInfo);
                }
            }
        }.start();
    }
}
