/*
 * Singleton request manager for any BaseParam, built like the brand manager, with two more paths.
 * statistics posts one social-action record with login details. doGet and doPost send a raw
 * parameter map to a PostUI handler, adding uid and token only when a user is logged in.
 */
package com.melreto.social.utils;

import android.content.Context;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BaseParam;
import com.melreto.social.bean.ShareStatisticsParam;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.Result;
import com.melreto.social.network.ex.PostUI;

import java.util.Map;

public class CommonDataManager extends BaseDataManager {
    private static CommonDataManager _in_common_data_instance;
    private CommonDataManager() {
        super();
    }
    /**
     * Double-checked lazy singleton; because the constructor is private, getInstance is the way to
     * reach the instance.
     */
    public static CommonDataManager getInstance() {
        if (null == _in_common_data_instance) {
            synchronized (CommonDataManager.class) {
                if (null == _in_common_data_instance) {
                    _in_common_data_instance = new CommonDataManager();
                }
            }
        }
        return _in_common_data_instance;
    }
    public static <T> void getAsync(NetCallBack<Result<T>> callBack, BaseParam param) {
        getInstance()._getAsync(callBack, param, true);
    }

    /**
     * The NoLogin variants pass false, leaving uid and token out.
     */
    public static <T> void getAsyncNoLogin(NetCallBack<Result<T>> callBack, BaseParam param) {
        getInstance()._getAsync(callBack, param, false);
    }

    public static <T> void postAsync(NetCallBack<Result<T>> callBack, BaseParam param) {
        getInstance()._postAsync(callBack, param, true);
    }

    public static <T> void postAsyncNoLogin(NetCallBack<Result<T>> callBack, BaseParam param) {
        getInstance()._postAsync(callBack, param, false);
    }

    public static void statistics(Context context, int objType, String objId, int actionType) {
        // The callback only logs success or failure, so the caller gets no result. uid and token
        // are always added because loginReq is true.
        getInstance()._postAsync(new NetCallBack<Result<String>>(context){

            @Override
            public void onSuccess(Result<String> data) {
                DebugTool.info("statistics success!");
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugTool.info("statistics fail!");
            }
        }, ShareStatisticsParam.create("/app2/tools/add_user_social_action").objType(objType).objId(objId).actionType(actionType), true);
    }

    /**
     * post请求，loginReq为true时附带uid和token
     * @param callBack
     * @param param
     * @param loginReq
     * @param <T>
     */
    public <T> void _postAsync(NetCallBack<Result<T>> callBack, BaseParam param, boolean loginReq) {
        // param must be non-null, since getUrl is read before the parameter map is built.
        OkHttpManager.postAsyn(param.getUrl(), createParam(param, loginReq), callBack);
    }

    /**
     * get请求，loginReq为true时附带uid和token
     * @param callBack
     * @param param
     * @param loginReq
     * @param <T>
     */
    public <T> void _getAsync(NetCallBack<Result<T>> callBack, BaseParam param, boolean loginReq) {
        OkHttpManager.getAsyn(param.getUrl(), createParam(param, loginReq), callBack);
    }

    /**
     * get请求，同步会获取当前UID，TOKEN
     *
     * @param url
     * @param params
     * @param ui
     * @param <T>
     */
    public static <T> void doGet(String url, Map<String, Object> params, PostUI<T> ui) {
        // fillLogin writes into the caller's own map. params must be non-null when a user is
        // logged in, and the map keeps uid and token after the call.
        fillLogin(params);
        OkHttpManager.doGet(url, params, ui);
    }

    /**
     * post请求,同步会获取当前UID，TOKEN
     *
     * @param url
     * @param params
     * @param ui
     * @param <T>
     */
    public static <T> void doPost(String url, Map<String, Object> params, PostUI<T> ui) {
        fillLogin(params);
        OkHttpManager.doPost(url, params, ui);
    }

    /**
     * 同步会获取当前UID，TOKEN
     *
     * @param params
     * @return
     */
    private static Map<String, Object> fillLogin(Map<String, Object> params) {
        // Unlike setToken, nothing is added when no user is logged in, and the same map is
        // returned.
        if (BaseMainApp.getInstance().isLogin) {
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
        }
        return params;
    }
}
