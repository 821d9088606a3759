/*
 * Base for request managers. It converts a BaseParam bean into the map sent with a request, drops
 * its url entry, optionally adds the logged-in uid and token from BaseMainApp, and logs the
 * result.
 */
package com.melreto.social.utils;

import android.util.Log;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.BaseParam;

import java.util.HashMap;
import java.util.Map;

public class BaseDataManager {
    private static final String TAG = "param";

    protected void setToken(Map<String, Object> param) {
        if(null == param) {
            param = new HashMap<>();
        }
        // uid and token overwrite any same-named bean fields.
        param.put("uid", BaseMainApp.getInstance().uid);
        param.put("token", BaseMainApp.getInstance().token);
    }
    protected <P extends BaseParam> Map<String, Object> createParam(P param, boolean loginReq) {
        Map<String , Object> paramMap = null;
        if(param != null){
            paramMap = BeanToMap.bean2Map(param);
            //去除url参数
            paramMap.remove("url");
        }
        if (loginReq) {
            setToken(paramMap);
        }
        //输出log
        Log.i(TAG, "param: " + paramMap);
        return paramMap;
    }
}
