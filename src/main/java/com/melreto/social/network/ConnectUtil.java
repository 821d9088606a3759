/*
 * Sends GET and POST requests from the app through one shared, statically configured
 * AsyncHttpClient with 5-second timeouts and at most two connections. postRequest and getRequest
 * log the full URL, build it from Constant.BASE_ONLINE_SERVER plus the relative path, and send it.
 * originalRequest posts to the given string exactly as it is. addExtra adds device fields and a
 * signature to a parameter set.
 */
package com.melreto.social.network;

import android.content.Context;
import android.util.Log;

import com.melreto.social.base.Constant;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DetectTool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * http请求工具类，封装了常用的get和post请求
 */
public class ConnectUtil {

    /**
     * A single client is shared by every request in the app, so the settings below apply to all of
     * them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final int TIME_OUT = 5000;
    private static final int MAX_CONNECTIONS = 2;
    private static final String TAG = ConnectUtil.class.getSimpleName();

    static {
        // All three timeouts are 5000 milliseconds.
        client.setTimeout(TIME_OUT);
        client.setResponseTimeout(TIME_OUT);
        client.setConnectTimeout(TIME_OUT);
        client.setMaxConnections(MAX_CONNECTIONS);
    }

    public static void postRequest(Context context, String relativeUrl, RequestParams params,
            JsonHttpResponseHandler asyncHttpResponseHandler) {
        DebugTool.error(TAG, getAbsoluteUrl(context, relativeUrl), null);
        client.post(getAbsoluteUrl(context, relativeUrl), params, asyncHttpResponseHandler);
    }

    public static void getRequest(Context context, String relativeUrl, RequestParams params,
            JsonHttpResponseHandler asyncHttpResponseHandler) {
        DebugTool.error(TAG, getAbsoluteUrl(context, relativeUrl), null);
        client.get(getAbsoluteUrl(context, relativeUrl), params, asyncHttpResponseHandler);
    }

    /**
     * The string is used as the full URL, with no base server prepended and no "?" appended, and
     * it is logged after sending.
     */
    public static void originalRequest(String relativeUrl, RequestParams params,
            AsyncHttpResponseHandler asyncHttpResponseHandler) {
        client.post(relativeUrl, params, asyncHttpResponseHandler);
        Log.i(TAG, relativeUrl);
    }

    /**
     * HTTP附加参数及签名
     */
    private static RequestParams addExtra(RequestParams params, Context context) {
        HashMap<String, String> signParams = new HashMap<String, String>();
        if (params == null) {
            params = new RequestParams();
        }
        String ts = DetectTool.getTS();
        params.put("token", DetectTool.getToken());
        params.put("version", DetectTool.getVersionName());
        params.put("mn", DetectTool.getType());
        params.put("ts", ts);
        params.put("imei", DetectTool.getIMEI(context));

        // Takes the text from the first "{" up to the first "}" of the params' string form, so
        // "param={"a":1}&ts=9" yields {"a":1}.
        if (params.has("param")) {
            String paramsText = params.toString();
            String mParam = paramsText.substring(paramsText.indexOf("{"), paramsText.indexOf("}") + 1);
            signParams.put("param", mParam);
        }
        // The signature covers the same token, version, mn, ts and imei values that were put into
        // params, plus param when it is present, and the shared ts keeps both sides equal.
        signParams.put("token", DetectTool.getToken());
        signParams.put("version", DetectTool.getVersionName());
        signParams.put("mn", DetectTool.getType());
        signParams.put("ts", ts);
        signParams.put("imei", DetectTool.getIMEI(context));
        params.put("sign", DetectTool.getSign(signParams));
        return params;
    }
    
    private static String getAbsoluteUrl(Context context,String relativeUrl) {
        // For example "wallet/cash" becomes BASE_ONLINE_SERVER + "wallet/cash?", while a path that
        // already ends in "?" is left as it is.
        return Constant.BASE_ONLINE_SERVER +(!relativeUrl.endsWith("?") ? relativeUrl+"?" : relativeUrl);
    }
}
