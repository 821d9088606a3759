package com.melreto.social.main.friends.httpmanager;

import android.content.Context;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends friend and circle requests through OkHttpManager and hands every result
 * back as a string.
 */
public class FriendHttpManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile FriendHttpManager mInstance;

    public enum RequestType {
        GET,
        POST
    }

    public enum SearchType {
        MELRETO,
        NICK,
        PHONE
    }

    public static FriendHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (FriendHttpManager.class) {
                if (mInstance == null)
                    mInstance = new FriendHttpManager();
            }
        }
        return mInstance;
    }

    /**
     * 根据环信群ID查询圈ID
     */
    public void getCircleIdfromHx(String hxid, final FriendCallback friendCallback) {
        // Sends the current user's uid and token with the group id, and passes a retry count of 3
        // to the result callback.
        Map<String, Object> map = new HashMap<>();
        map.put("hxGroupId", hxid);
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        request(RequestType.GET, "app2/coterie/get_coterie_info_by_groupId", map, 3, new FriendCallback() {
            @Override
            public void finish(Object object) {
                try {
                    // The result is the response's JSON text. If it fails to parse, for example
                    // because it was an array, or coterieId is missing, the failure is only logged
                    // and friendCallback gets neither finish nor error.
                    JSONObject js = new JSONObject((String) object);
                    friendCallback.finish(js.getString("coterieId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String msg) {
                friendCallback.error(msg);
            }
        });
    }

    /**
     * These overloads default to no loading indicator and to the application context.
     */
    private void request(RequestType type, String url, Map<String, Object> map, int retryCount, FriendCallback friendCallback) {
        request(false, type, url, map, retryCount, friendCallback);
    }

    private void request(boolean isShowLoading, RequestType type, String url, Map<String, Object> map, int retryCount, FriendCallback friendCallback) {
        request(BaseApplication.m_appContext, isShowLoading, type, url, map, retryCount, friendCallback);
    }

    private void request(Context context, final boolean isShowLoading, RequestType type, String url, Map<String, Object> map, int retryCount, final FriendCallback friendCallback) {
        // Both object and array results are turned back into strings, so callers must parse them
        // again.
        ResultCallBack callBack = new ResultCallBack(context, retryCount, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                if (null != friendCallback) {
                    friendCallback.finish(result.toString());
                }
            }

            @Override
            public String getLoadingMsg() {
                // When no indicator is wanted this returns the marker "no_loading" rather than
                // null.
                if (isShowLoading) {
                    return "loading...";
                }
                return "no_loading";
            }

            @Override
            protected void resultCallBack(JSONArray result) {
                if (null != friendCallback) {
                    friendCallback.finish(result.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int error, String msg) {
                if (null != friendCallback) {
                    // Prefixing with "" turns a null message into the text "null", so error never
                    // receives null.
                    friendCallback.error("" + msg);
                }
            }
        };

        // Only GET and POST exist. Any other value sends nothing, and the callback never fires.
        switch (type) {
            case GET:
                getRequest(url, map, callBack);
                break;
            case POST:
                postRequest(url, map, callBack);
                break;
            default:
                break;
        }
    }

    private void postRequest(String url, Map<String, Object> data, ResultCallBack callBack) {
        OkHttpManager.postAsyn(url, data, callBack);
    }

    private void getRequest(String url, Map<String, Object> data, ResultCallBack callBack) {
        OkHttpManager.getAsyn(url, data, callBack);
    }
}
