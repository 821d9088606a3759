/*
 * Wraps the business activity endpoints (draw settings, winning list, red packets and shake)
 * behind one lazily created shared instance. Each public method fills a parameter map with its own
 * fields, the current uid and token read from BaseMainApp at call time, and the caller's password
 * and sign. It then hands the map to request, which wraps the caller's UserBusinessCallBack in a
 * ResultCallBack and sends the call asynchronously through OkHttpManager as a GET or a POST. The
 * JSON reply reaches finish as a string. Some methods pass it straight through, while others add
 * an inner callback that turns it into beans, lists or a number first.
 */
package com.melreto.social.main.user.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.BusinessDrawBean;
import com.melreto.social.bean.BusinessRedPacket;
import com.melreto.social.bean.BusinessRedPacketBean;
import com.melreto.social.bean.BusinessShakeBean;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UserUploadManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBusinessAPIManager {
    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private UserBusinessAPIManager() {}

    public static UserBusinessAPIManager getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops a thread that was waiting on the lock from building a second instance.
        if (mInstance == null) {
            synchronized (UserUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new UserBusinessAPIManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Marked volatile so that a thread reading a non-null value in the unlocked check also sees a
     * fully constructed object.
     */
    private volatile static UserBusinessAPIManager mInstance;


    /**
     * The inner callback reads a JSON object into a BusinessDrawBean from its num, exclusive and
     * insider fields. If a key is missing or the text is not JSON, the caller gets error("data
     * load fail.") instead. The caller's callback must be non-null, because the inner callback
     * calls it without a check.
     */
    public void getBusinessDraw(String password, String sign, int perid, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("perid", perid);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.GET, "/app2/business/get_business_draw", params, 3, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    BusinessDrawBean bean = new BusinessDrawBean();
                    bean.setNum(object.getInt("num"));
                    bean.setExclusive(object.getInt("exclusive"));
                    // Splits the comma list back into entries, so "a,b" gives [a, b].
                    // Arrays.asList returns a fixed-size list, and an empty insider string gives a
                    // one-element list holding "".
                    bean.setInsiders(Arrays.asList(object.getString("insider").split(",")));
                    userBusinessCallBack.finish(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    userBusinessCallBack.error("data load fail.");
                }
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * remainFrequency is sent as "num", isExclusive as "exclusive" and type as "activity". The
     * reply is passed to the caller unparsed.
     */
    public void setBusinessDraw(String password, String sign, int perid, int remainFrequency, List<String> insiderList, int isExclusive, int type, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("perid", perid);
        params.put("num", remainFrequency);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        StringBuffer stringBuffer = new StringBuffer();
        String interval = "";
        // Adds a comma after every entry except the last, so ["a","b","c"] becomes "a,b,c" and an
        // empty list becomes "". This matches the split in getBusinessDraw. A null list throws at
        // size().
        for (int i = 0; i < insiderList.size(); i++) {
            interval = (i == insiderList.size() - 1) ? "" : ",";
            stringBuffer.append(insiderList.get(i) + interval);
        }
        params.put("insider", stringBuffer.toString());
        params.put("exclusive", isExclusive);
        params.put("activity", type);
        request(RequestType.POST, "/app2/business/set_business_draw", params, 3, userBusinessCallBack);
    }

    /**
     * Collects the "ticket" string of each element in the reply array into an ArrayList<String>.
     * An empty array gives an empty list. Any parse failure becomes error("data load fail.").
     */
    public void getBusinessWinningList(String password, String sign, int begin, int limit, int panent, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", begin);
        params.put("limit", limit);
        params.put("panent", panent);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.GET, "/app2/business/list_business_winning", params, 4, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    ArrayList<String> names = new ArrayList<String>();
                    JSONArray array = new JSONArray(data.toString());
                    for (int i = 0; i < array.length(); i++) {
                        names.add(array.getJSONObject(i).getString("ticket"));
                    }
                    userBusinessCallBack.finish(names);
                } catch (Exception e) {
                    userBusinessCallBack.error("data load fail.");
                }
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * performanceID is sent as "perid", money as "gold" and ticket as "signature". The reply is
     * passed through unparsed.
     */
    public void putBusinessRedPacket(String password, String sign, int performanceID, int money, int activity, String ticket, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("perid", performanceID);
        params.put("gold", money);
        params.put("activity", activity);
        params.put("signature", ticket);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.POST, "/app2/business/set_business_red", params, 3, userBusinessCallBack);
    }

    /**
     * Chooses whether request calls OkHttpManager.getAsyn or postAsyn.
     */
    public enum RequestType { GET, POST }

    /**
     * applyNum is sent under the key "begin" and sendType under "perid". Gson deserializes the
     * reply.
     */
    public void getBusinessRedPacketList(final String password, final String sign, int applyNum, int limit, int sendType, final int activity, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", applyNum);
        params.put("limit", limit);
        params.put("perid", sendType);
        params.put("activity", activity);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);

        request(RequestType.GET, "/app2/business/list_red_box", params, 4, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds BusinessRedPacket elements instead of plain maps. Parsing here is not
                // inside a try block.
                Type type = new TypeToken<CustomGroup<BusinessRedPacket>>(){}.getType();
                ArrayList<BusinessRedPacket> list = new Gson().fromJson(data.toString(), type);
                userBusinessCallBack.finish(list);
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * sendType is sent as "perid". The caller receives the integer "gold" field as an Integer, so
     * {"gold":50} gives 50. Only JSONException is turned into error("data load fail.").
     */
    public void refreshRedPacket(String password, String sign, int sendType, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("perid", sendType);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.GET, "/app2/business/get_red_refresh", params, 3, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                try {
                    int number = new JSONObject(data.toString()).getInt("gold");
                    userBusinessCallBack.finish(number);
                } catch (JSONException je) {
                    je.printStackTrace();
                    userBusinessCallBack.error("data load fail.");
                }
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * The boolean is sent as status 1 or 0, and number is sent as "permissions".
     */
    public void setBusinessShake(String password, String sign, boolean isPaticipate, int number, int type, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity", type);
        params.put("permissions", number);
        params.put("status", isPaticipate ? 1 : 0);

        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.POST, "/app2/business/set_business_shake", params, 3, userBusinessCallBack);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With no uid, error("not login.") runs at once on
     * the caller's thread and no request is sent. uploadShakeData, getUserRedPacket and
     * userGetRedPacket use the same guard, while the other methods send whatever uid holds.
     */
    public void checkBusinessShakePermissions(String password, String sign, int type, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            userBusinessCallBack.error("not login.");
            return;
        }
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        params.put("activity", type);
        request(RequestType.GET, "/app2/business/get_business_shake", params, 3, userBusinessCallBack);
    }

    /**
     * shakeTime is sent as "shakeNum" and type as "activity".
     */
    public void uploadShakeData(String password, String sign, int type, int shakeTime, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            userBusinessCallBack.error("not login.");
            return;
        }
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        params.put("activity", type);
        params.put("shakeNum", shakeTime);
        request(RequestType.POST, "/app2/business/set_user_shake", params, 3, userBusinessCallBack);
    }

    public void getShakeList(String password, String sign, final int type, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity", type);
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        request(RequestType.GET, "/app2/business/list_user_shake", params, 4, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                // This local Type shadows the int parameter type, which was already put into the
                // params before the request.
                Type type = new TypeToken<CustomGroup<BusinessShakeBean>>(){}.getType();
                ArrayList<BusinessShakeBean> businessShakeBeanList = new Gson().fromJson(data.toString(), type);
                userBusinessCallBack.finish(businessShakeBeanList);
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * After the login guard, the reply is deserialized into a list of BusinessRedPacketBean and
     * handed to finish.
     */
    public void getUserRedPacket(String password, String sign, int activity, final UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            userBusinessCallBack.error("not login.");
            return;
        }
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        params.put("activity", activity);
        request(RequestType.GET, "/app2/business/get_red_box_judge", params, 4, new UserBusinessCallBack() {
            @Override
            public void finish(Object data) {
                Type type = new TypeToken<CustomGroup<BusinessRedPacketBean>>(){}.getType();
                ArrayList<BusinessRedPacketBean> beanList = new Gson().fromJson(data.toString(), type);
                userBusinessCallBack.finish(beanList);
            }

            @Override
            public void error(Object data) {
                userBusinessCallBack.error(data.toString());
            }
        });
    }

    /**
     * redPacketID is sent as "id". The reply is passed through unparsed.
     */
    public void userGetRedPacket(String password, String sign, int redPacketID, UserBusinessCallBack userBusinessCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            userBusinessCallBack.error("not login.");
            return;
        }
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("password", password);
        params.put("sign", sign);
        params.put("id", redPacketID);
        request(RequestType.POST, "/app2/business/set_receive_red_box", params, 3, userBusinessCallBack);
    }

    /**
     * Both object and array replies are turned back into strings before they reach finish, so any
     * inner callback parses the text again. Code 4 is passed by every method whose reply is read
     * as a list, and 3 by the rest. A null callback is allowed here, and the result is then
     * dropped.
     */
    private void request(RequestType type, String url, Map<String, Object> params, int requestCode, final UserBusinessCallBack userBusinessCallBack) {
        ResultCallBack resultCallBack = new ResultCallBack(BaseApplication.m_appContext, requestCode, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject data) {
                    if (userBusinessCallBack != null) {
                        userBusinessCallBack.finish(data.toString());
                    }
            }

            @Override
            protected void resultCallBack(JSONArray data) {
                    if (userBusinessCallBack != null) {
                        userBusinessCallBack.finish(data.toString());
                    }
            }

            @Override
            protected void resultErrorCallBack(int status, String msg) {
                    if (userBusinessCallBack != null) {
                        userBusinessCallBack.error(msg);
                    }
            }
        };

        // Both enum values are covered, so each call is sent exactly once.
        switch (type) {
            case GET:
                getRequest(url, params, resultCallBack);
                break;

            case POST:
                postRequest(url, params, resultCallBack);
                break;
        }
    }

    /**
     * Asynchronous, so the public methods return before any reply and results arrive only through
     * the callback.
     */
    private void postRequest(String url, Map<String, Object> params, ResultCallBack resultCallBack) {
        OkHttpManager.postAsyn(url, params, resultCallBack);
    }

    /**
     * Asynchronous like postRequest, with params carried by the GET request.
     */
    private void getRequest(String url, Map<String, Object> params, ResultCallBack resultCallBack) {
        OkHttpManager.getAsyn(url, params, resultCallBack);
    }
}
