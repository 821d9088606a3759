package com.melreto.social.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.liulishuo.filedownloader.FileDownloader;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;

/**
 * The Application (manifest android:name). Holds the state every screen shares: the session of
 * the logged-in user, the last location fix and a few counters. At start it restores the session
 * the login screens saved.
 */
public class BaseMainApp extends BaseApplication {

    private static BaseMainApp sInstance;

    /** Logged-in user's id, "" when logged out. */
    public String uid = "";
    /** Session token sent with the user's requests. */
    public String token = "";
    public boolean isLogin;
    public UserInfo userInfo;

    /** Last location fix, its coordinates and city. */
    public BDLocation location;
    public double lat;
    public double lon;
    public String mCity;

    /** Withdraw fee and gold ratio from the withdraw config. */
    public int poundage;
    public int ratio;

    /** Unread chat messages and pending friend requests. */
    public int easeCount;
    public int friendRequestCount;

    /** Set when a notification asks for the nearby page. */
    public boolean isStepToLbs;

    public static BaseMainApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        FileDownloader.setup(this);
        // Listens for chat messages: notified, counted, friend requests kept
        EasemobHelper.getInstance().init();
        restoreSession();
    }

    /**
     * The login screens save the uid under "userName" with "userIsLogin" in SharedPreferences
     * "userSp", and the user (with uid and token) as the UserInfo row. Both must be there and
     * agree, otherwise the app starts logged out.
     */
    private void restoreSession() {
        SharedPreferences sp = getSharedPreferences("userSp", Context.MODE_PRIVATE);
        String savedUid = sp.getString("userName", "");
        if (!sp.getBoolean("userIsLogin", false) || TextUtils.isEmpty(savedUid)) {
            return;
        }
        CustomGroup<UserInfo> users = PersistentUtils.getModelList(UserInfo.class, " modelId>0");
        for (UserInfo user : users) {
            if (savedUid.equals(user.getUid()) && !TextUtils.isEmpty(user.getToken())) {
                userInfo = user;
                uid = savedUid;
                token = user.getToken();
                isLogin = true;
                return;
            }
        }
    }
}
