package com.melreto.social.utils.webview.bridge;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melreto.social.base.Constant;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebChromeClient that gives the page a JavaScript object (named injectedName) whose functions
 * call the public static methods of injectedCls that take (WebView, JSONObject). The object is
 * injected while each page loads; a call goes through prompt() with a marked JSON message and is
 * answered in onJsPrompt, so no addJavascriptInterface is needed; only the app's own pages are
 * answered. When the object is ready the page gets the event "&lt;injectedName&gt;Ready" on
 * document.
 */
public class InjectedChromeClient extends WebChromeClient {

    private static final String TAG = "InjectedChromeClient";

    /** Marks a prompt() message as a bridge call. */
    private static final String CALL_PREFIX = "melreto-bridge:";

    /** The app's own pages, whose origin alone may call the object. */
    private static final Uri APP_PAGES = Uri.parse(Constant.BASE_H5_HOST);

    /** Progress from which the object is injected into a loading page. */
    private static final int INJECT_PROGRESS = 25;

    /** True once the object is in the current page. */
    protected boolean mIsInjectedJS;

    /** True once the page has been told the object is ready. */
    protected boolean mReady;

    private final String mInjectedName;

    private final Map<String, Method> mMethods = new HashMap<String, Method>();

    private final String mPreloadJs;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.mInjectedName = injectedName;
        StringBuilder functions = new StringBuilder();
        for (Method method : injectedCls.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            Class<?>[] types = method.getParameterTypes();
            if (!Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || types.length != 2
                    || types[0] != WebView.class || types[1] != JSONObject.class) {
                continue;
            }
            mMethods.put(method.getName(), method);
            if (functions.length() > 0) {
                functions.append(',');
            }
            functions.append(method.getName()).append(":function(p){return prompt('").append(CALL_PREFIX)
                    .append("'+JSON.stringify({method:'").append(method.getName()).append("',param:p||{}}));}");
        }
        mPreloadJs = "javascript:(function(){if(window." + injectedName + ")return;window." + injectedName
                + "={" + functions + "};var e=document.createEvent('Events');e.initEvent('" + injectedName
                + "Ready');document.dispatchEvent(e);})()";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= INJECT_PROGRESS) {
            mIsInjectedJS = false;
            mReady = false;
        } else if (!mIsInjectedJS) {
            view.loadUrl(mPreloadJs);
            mIsInjectedJS = true;
            mReady = true;
            Log.d(TAG, mInjectedName + " injected at " + newProgress + "%");
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    /**
     * Answers bridge calls of the app's own pages (same scheme, host and port as
     * Constant.BASE_H5_HOST) with the method's return value (as text, "" for none); other
     * prompts, and calls of any other page, are left to the WebView.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message == null || !message.startsWith(CALL_PREFIX) || !isAppPage(url)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        String answer = "";
        try {
            JSONObject call = new JSONObject(message.substring(CALL_PREFIX.length()));
            Method method = mMethods.get(call.optString("method"));
            if (method != null) {
                Object value = method.invoke(null, view, call.optJSONObject("param"));
                answer = value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            Log.w(TAG, "bridge call failed: " + message, e);
        }
        result.confirm(answer);
        return true;
    }

    private static boolean isAppPage(String url) {
        Uri page = Uri.parse(url);
        return APP_PAGES.getScheme().equalsIgnoreCase(page.getScheme())
                && APP_PAGES.getHost().equalsIgnoreCase(page.getHost()) && APP_PAGES.getPort() == page.getPort();
    }

    /**
     * The file chooser of old WebViews (API 16 to 20), which call it by name; the web screens
     * override it to pick a picture. Public, as the platform's own (hidden) declaration is.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }
}
