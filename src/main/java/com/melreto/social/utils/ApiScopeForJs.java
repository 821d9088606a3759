package com.melreto.social.utils;

import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * What the H5 pages may call on the app, as the JavaScript object the web screens inject
 * (InjectedChromeClient, e.g. "Api"). Each public static method here is one JavaScript function
 * taking one object, e.g. Api.share({type: "weixin", title: ..., callback: "onShared"}). The
 * object is read into one of the param classes below; a page that wants the outcome names a
 * global function in "callback", which gets ("success", data), ("fail", message) or ("cancel").
 */
public class ApiScopeForJs {

    private static final Gson sGson = new Gson();

    private static <T> T read(JSONObject param, Class<T> type) {
        return sGson.fromJson(param == null ? "{}" : param.toString(), type);
    }

    /**
     * Opens an app screen by number (see BaseH5Activity: 0 addresses, 1 login, 3 picture preview
     * with urls/currentIndex, 4 my orders, 5 video with id, 6 chat with id/nickname/avatar, 7 a
     * user's page with id, 8 a tidal-pat video with id).
     */
    public static void startPage(WebView webView, JSONObject param) {
        int page = param == null ? -1 : param.optInt("page", -1);
        if (page < 0) {
            return;
        }
        if (param.has("urls")) {
            PreViewParam preViewParam = read(param, PreViewParam.class);
            JSHandler.get().startPage(new Command(preViewParam, webView), page, preViewParam);
        } else if (param.has("id")) {
            H5PageParam pageParam = read(param, H5PageParam.class);
            JSHandler.get().startPage(new Command(pageParam, webView), page, pageParam);
        } else {
            JSHandler.get().startPage(new Command(read(param, JsParam.class), webView), page);
        }
    }

    /**
     * Pays an order: {orderSn, payApp ("0" Alipay, "1" WeChat), price}.
     */
    public static void payOrder(WebView webView, JSONObject param) {
        PayParam payParam = read(param, PayParam.class);
        JSHandler.get().payOrder(new Command(payParam, webView), payParam.getOrderSn(), payParam.getPayApp(), payParam.getPrice());
    }

    /**
     * Shares at once: {type (weixin, moment, weibo, qq, qzone; none for the app's own sheet),
     * title, description, url, cover, success, fail}.
     */
    public static void share(WebView webView, JSONObject param) {
        JSHandler.get().share(read(param, ShareParam.class));
    }

    /**
     * Shows the share button in the title bar, which shares the given ShareParam.
     */
    public static void showShare(WebView webView, JSONObject param) {
        JSHandler.get().showShare(read(param, ShareParam.class));
    }

    /**
     * Goes back in the page history, or closes the screen at its start.
     */
    public static void back(WebView webView, JSONObject param) {
        JSHandler.get().back();
    }

    public static void close(WebView webView, JSONObject param) {
        JSHandler.get().close();
    }

    /**
     * Opens a map app with a walk to {latitude, longitude, name, address}.
     */
    public static void navigation(WebView webView, JSONObject param) {
        JSHandler.get().navigation(read(param, LocationParam.class));
    }

    /**
     * Copies {content} to the clipboard.
     */
    public static void copy(WebView webView, JSONObject param) {
        CopyParam copyParam = read(param, CopyParam.class);
        JSHandler.get().copy(new Command(copyParam, webView), copyParam);
    }

    /**
     * The fields every call object may carry.
     */
    public static class JsParam implements Serializable {

        /** Name of the page's global function that gets the outcome. */
        private String callback;

        public String getCallback() {
            return callback;
        }
    }

    public static class H5PageParam extends JsParam {
        private int id;
        private String nickname;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class PreViewParam extends JsParam {
        private List<String> urls;
        private int currentIndex;

        public List<String> getUrls() {
            return urls;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }
    }

    public static class PayParam extends JsParam {
        private String orderSn;
        private String payApp;
        private double price;

        public String getOrderSn() {
            return orderSn;
        }

        public String getPayApp() {
            return payApp;
        }

        public double getPrice() {
            return price;
        }
    }

    public static class ShareParam extends JsParam {
        private String type;
        private String title;
        private String description;
        private String url;
        private String cover;
        /** Passed back to the page when the share succeeded. */
        private String success;
        /** Passed back to the page when the share failed or was cancelled. */
        private String fail;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getSuccess() {
            return success;
        }

        public String getFail() {
            return fail;
        }
    }

    public static class LocationParam extends JsParam {
        private String latitude;
        private String longitude;
        private String name;
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class CopyParam extends JsParam {
        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * The answer to one call: runs the call's callback function in the page that made it.
     */
    public static class Command {

        private final String mCallback;

        private final WebView mWebView;

        public Command(Serializable param, WebView webView) {
            this.mCallback = param instanceof JsParam ? ((JsParam) param).getCallback() : null;
            this.mWebView = webView;
        }

        public void success(String data) {
            answer("'success', " + JSONObject.quote(data == null ? "" : data));
        }

        public void fail(String message) {
            answer("'fail', " + JSONObject.quote(message == null ? "" : message));
        }

        public void cancel() {
            answer("'cancel'");
        }

        private void answer(String arguments) {
            if (mWebView == null || mCallback == null || !mCallback.matches("[A-Za-z_$][\\w$.]*")) {
                return;
            }
            final String script = "javascript:" + mCallback + "(" + arguments + ")";
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(script);
                }
            });
        }
    }
}
