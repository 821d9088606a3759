/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome on the main
 * thread. Each public entry point builds a Request and passes it to one of two send methods. GET
 * requests carry their parameters in the query, and POST requests carry them in a form or JSON
 * body. The Request is null when the URL cannot be parsed. The ResultCallBack path returns the raw
 * body text and the HTTP status. The PostUI path parses the ret/msg/data/end/count envelope and
 * converts data into the PostUI's type.
 */
package com.melreto.social.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.Constant;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests to the app's server. A relative URL (with or without a leading "/") goes to
 * Constant.BASE_ONLINE_SERVER; an absolute http(s) URL is used as given. GET parameters go into
 * the query, POST parameters into a form body. Every callback runs on the main thread.
 * The server answers {"ret", "msg", "data", "end"} (lists may add "count"); ret 0 is success.
 */
public class OkHttpManager {

    private static final String TAG = OkHttpManager.class.getSimpleName();
    /**
     * This value is used for the connect, read and write timeouts, so a stalled phase fails after
     * 15 seconds and reaches the failure callbacks.
     */
    private static final int TIME_OUT_SECONDS = 15;
    /** Code given to a PostUI when the server could not be reached or answered nonsense. */
    private static final int NET_ERROR_CODE = -100;

    /**
     * One client serves every request, so all calls share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
            .build();
    private static final Gson sGson = new Gson();
    /**
     * Content type of the body sent by the doPost overload that takes JSON text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null params send the resolved URL alone. Entries with null values are dropped, not sent as
     * the text "null".
     */
    public static <T> void doGet(String url, Map<String, Object> params, PostUI<T> postUI) {
        HttpUrl httpUrl = buildHttpUrl(url, params);
        // A URL that cannot be parsed gives a null request. send turns that into a failure
        // callback instead of throwing.
        send(httpUrl == null ? null : new Request.Builder().url(httpUrl).get().build(), postUI);
    }

    public static <T> void doPost(String url, Map<String, Object> params, PostUI<T> postUI) {
        send(buildPost(url, params), postUI);
    }

    /**
     * Posts the JSON text as the request body.
     */
    public static <T> void doPost(String url, String json, PostUI<T> postUI) {
        // The JSON text is not checked or changed here. The server receives it exactly as given.
        HttpUrl httpUrl = HttpUrl.parse(absoluteUrl(url));
        send(httpUrl == null ? null : new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, json)).build(), postUI);
    }

    public static void getAsyn(String url, ResultCallBack<?> callBack) {
        // Delegates with null parameters, so only the resolved URL is requested.
        getAsyn(url, null, callBack);
    }

    public static void getAsyn(String url, Map<String, Object> params, ResultCallBack<?> callBack) {
        HttpUrl httpUrl = buildHttpUrl(url, params);
        send(httpUrl == null ? null : new Request.Builder().url(httpUrl).get().build(), callBack);
    }

    public static void postAsyn(String url, Map<String, Object> params, ResultCallBack<?> callBack) {
        send(buildPost(url, params), callBack);
    }

    /**
     * The full GET URL of the request, e.g. for an image the server draws.
     */
    public static String buildUrl(String url, Map<String, Object> params) {
        // When the URL cannot be parsed, this returns the resolved text without parameters instead
        // of null.
        HttpUrl httpUrl = buildHttpUrl(url, params);
        return httpUrl == null ? absoluteUrl(url) : httpUrl.toString();
    }

    private static String absoluteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = Constant.BASE_ONLINE_SERVER;
        // Exactly one slash joins base and path. For example, base "…/api" with "/user/info" and
        // base "…/api/" with "user/info" both give "…/api/user/info". Only one leading slash is
        // removed, so "//x" keeps one.
        String path = url.startsWith("/") ? url.substring(1) : url;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static HttpUrl buildHttpUrl(String url, Map<String, Object> params) {
        HttpUrl httpUrl = HttpUrl.parse(absoluteUrl(url));
        // HttpUrl.parse returns null for text it cannot read as an http or https URL, and that
        // null travels on to send.
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each non-null value becomes its String.valueOf text. For example, Boolean true
                // becomes "true" and 3 becomes "3".
                if (param.getValue() != null) {
                    // addQueryParameter percent-encodes the key and value, so callers pass them
                    // unencoded.
                    builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        return builder.build();
    }

    private static Request buildPost(String url, Map<String, Object> params) {
        HttpUrl httpUrl = HttpUrl.parse(absoluteUrl(url));
        if (httpUrl == null) {
            return null;
        }
        // Parameters go into a form-urlencoded body, and the URL gets no query. Null values are
        // skipped as for GET.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    body.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        return new Request.Builder().url(httpUrl).post(body.build()).build();
    }

    /**
     * ResultCallBack: onStart, then onResponse with the body (any HTTP 2xx) or onError with the
     * HTTP code (0 when the server was not reached), then onComplete.
     */
    private static void send(Request request, final ResultCallBack<?> callBack) {
        // OkHttp calls back on its own worker threads, so every callback is posted to the main
        // looper. onStart is posted first, so it always runs before the result.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // A null request still produces onStart, then onError(0, "bad url"), then onComplete.
        // Callers see the same sequence as for a network failure.
        if (request == null) {
            postError(mainHandler, callBack, 0, "bad url");
            return;
        }
        Log.d(TAG, request.method() + " " + request.url());
        // enqueue runs the call on OkHttp's threads, and this method returns before any result.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 0 means no HTTP status was received. If the exception has no message,
                // String.valueOf passes the text "null".
                postError(mainHandler, callBack, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read fully here, off the main thread, because it can no longer
                    // be read once the response is closed below.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    postError(mainHandler, callBack, 0, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // failed.
                    response.close();
                }
                // The status is checked after the body is read. A non-2xx answer reports its HTTP
                // code and reason phrase, and the body is discarded.
                if (!response.isSuccessful()) {
                    postError(mainHandler, callBack, response.code(), response.message());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // finally runs onComplete even if onResponse throws. The exception still
                        // propagates on the main thread.
                        try {
                            callBack.onResponse(body);
                        } finally {
                            callBack.onComplete();
                        }
                    }
                });
            }
        });
    }

    private static void postError(Handler mainHandler, final ResultCallBack<?> callBack, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // As for a response, onComplete follows onError even when onError throws.
                    callBack.onError(code, msg);
                } finally {
                    callBack.onComplete();
                }
            }
        });
    }

    /**
     * PostUI: the envelope is parsed here; ret 0 gives onSucceed with data parsed into the
     * PostUI's type, another ret gives onFailed(ret, msg), no answer onFailed(-100, ...).
     */
    private static <T> void send(Request request, final PostUI<T> postUI) {
        // With no PostUI the request is fired and forgotten: there are no callbacks, failures are
        // ignored, and a null request is not sent at all.
        if (postUI == null) {
            // Reports sent with no PostUI (boot, play statistics): nobody reads the answer
            if (request != null) {
                sClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The unread response is closed so its connection is freed.
                        response.close();
                    }
                });
            }
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                postUI.onStart();
            }
        });
        if (request == null) {
            // An unparsable URL is reported the same way as an unreachable server: -100 with the
            // no-network text, after onStart.
            postFailed(mainHandler, postUI, NET_ERROR_CODE, R.string.home_refresh_not_net);
            return;
        }
        Log.d(TAG, request.method() + " " + request.url());
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(mainHandler, postUI, NET_ERROR_CODE, R.string.home_refresh_not_net);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int ret;
                final String msg;
                final T data;
                final int end;
                final int count;
                try {
                    // A non-2xx status or a missing body counts as a network failure (-100), not
                    // as a server ret.
                    if (!response.isSuccessful() || response.body() == null) {
                        postFailed(mainHandler, postUI, NET_ERROR_CODE, R.string.home_refresh_not_net);
                        return;
                    }
                    // Any bad envelope throws into the catch below and becomes -100 with the
                    // server-error text. That covers text that is not a JSON object, a missing ret
                    // (get returns null), or data that does not fit the type.
                    JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    ret = envelope.get("ret").getAsInt();
                    msg = stringOf(envelope.get("msg"));
                    // end and count default to 0 when they are absent or null. For example, a
                    // reply with only ret and data gives end 0 and count 0.
                    end = intOf(envelope.get("end"));
                    count = intOf(envelope.get("count"));
                    // data is parsed only when ret is 0. Under any other ret it stays null and is
                    // never used, so its shape cannot turn a server error into a parse failure.
                    data = ret == 0 ? OkHttpManager.<T>parseData(envelope.get("data"), postUI.getType()) : null;
                } catch (Exception e) {
                    Log.e(TAG, "bad response of " + call.request().url(), e);
                    postFailed(mainHandler, postUI, NET_ERROR_CODE, R.string.error_call_back_server_error);
                    return;
                } finally {
                    // This runs on every path out of the try, including the early returns, so the
                    // response is always closed.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish runs before the result, so the waiting dialog is gone first.
                        // For example, ret 0 gives onSucceed, and ret 3 gives onFailed(3, msg).
                        postUI.onFinish();
                        if (ret == 0) {
                            postUI.onSucceed(new HttpResponseData<>(ret, msg, data, end, count));
                        } else {
                            postUI.onFailed(ret, msg);
                        }
                    }
                });
            }
        });
    }

    private static <T> void postFailed(Handler mainHandler, final PostUI<T> postUI, final int code, final int msgRes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                postUI.onFinish();
                // The message comes from a string resource, so the user sees localized text, not
                // the exception text.
                postUI.onFailed(code, BaseApplication.m_appContext.getString(msgRes));
            }
        });
    }

    /**
     * Data for a String type is the text itself (or the JSON text of an object or array); a
     * number for an Object type stays as the server wrote it (12, not 12.0).
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseData(JsonElement element, Type type) {
        // Missing or JSON-null data gives null for every type, String included.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // The type is compared by identity, so only exactly String.class takes this branch. A
        // string value gives its text without quotes, and an object or array gives its JSON text.
        if (type == String.class) {
            return (T) stringOf(element);
        }
        // For example, data 12 with an Object type gives a Number that prints as 12. Gson would
        // give the Double 12.0.
        if (type == Object.class && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return (T) element.getAsJsonPrimitive().getAsNumber();
        }
        // Every other type goes through Gson, including generic ones such as List<Foo> from
        // PostUI.getType. A mismatch throws, and the caller reports it as a server error.
        return sGson.fromJson(element, type);
    }

    private static int intOf(JsonElement element) {
        // A value that cannot be read as an int throws, which the envelope parse reports as a
        // server error.
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }

    private static String stringOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // A primitive gives its plain text (the string without quotes, or 3 as "3"). An object or
        // array gives its JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
