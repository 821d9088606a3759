/*
 * Shows a web page inside a fragment and bridges it to native screens. After the view is created,
 * initView reads the address from the fragment arguments, sets up the WebView and makes the first
 * load. Setup covers the cache mode, a user-agent suffix carrying the app version, and a chrome
 * client that injects ApiScopeForJs into the page. loadUrl checks the network first. Offline, it
 * shows a toast and the error layer; online, it loads the page and installs a client that runs the
 * page's ready call and sends each clicked link to another screen. The page's startPage requests
 * come back through the JSHandler.HandleH5 callbacks, which build intents from getPageIntent.
 */
package com.melreto.social.base;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.main.frag.HomeTicketFragment;
import com.melreto.social.utils.ApiScopeForJs;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.JSHandler;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WebDebugManager;
import com.melreto.social.utils.WebSettingUtil;
import com.melreto.social.utils.webview.bridge.InjectedChromeClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses choose the screens that pages can open by overriding getPageIntent for each page
 * number, and by putting a page number with an extra key in paramKeyMap when only an id should be
 * passed.
 */
public class BaseH5Fragemnt extends BaseFragment implements JSHandler.HandleH5 {

    private static final String TAG = "BaseH5Activity";

    /**
     * Name under which CustomChromeClient exposes ApiScopeForJs to the page's scripts.
     */
    public static final String JS_OBJ_NAME = "Api";

    /**
     * Argument key that initView reads the start address from, so the fragment's arguments must
     * hold it before the view is created.
     */
    public static final String URL_KEY = "URL";
    /**
     * Extra key that getPageParamIntent uses to store the whole param for pages that have no entry
     * in paramKeyMap.
     */
    public static final String WEB_VIEW_PARAM = "webViewParam";

    /**
     * 根据参数中不同字段获取不同param
     */
    protected Map<Integer, String> paramKeyMap = new HashMap<>();

    /**
     * Address that loadUrl loads, and that is reloaded on retry and replaced by setUrl; the
     * WebViewClient callbacks have their own url parameter, so they reach this field as
     * BaseH5Fragemnt.this.url.
     */
    private String url;

    private WebView webView;

    /**
     * Error layer, made visible when there is no network or the main document fails to load; in
     * this class, only a tap on tvReload hides it again.
     */
    private View layoutNetError;
    private TextView tvReload;

    // 下拉刷新
    private PtrClassicFrameLayout mPullFrameLayout;

    /**
     * Only inflates the layout; all setup waits for onViewCreated because initView finds its views
     * through getView().
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_h5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so that getView() already returns the inflated layout.
        initView();
    }

    /**
     * Protected so subclasses can extend the setup; it ends with the first loadUrl, so every field
     * that loadUrl reads must be set above that call.
     */
    protected void initView() {
        url = getArguments().getString(URL_KEY);
        layoutNetError = getView().findViewById(R.id.layout_error);
        tvReload = (TextView) getView().findViewById(R.id.tv_reload);
        webView = (WebView) getView().findViewById(R.id.my_web_view);
        // 设置背景
        webView.setBackgroundColor(getResources().getColor(R.color.theme_back));

        WebSettings ws = webView.getSettings();
        // When Constant.online is true the WebView uses its normal cache (LOAD_DEFAULT); otherwise
        // every load bypasses the cache (LOAD_NO_CACHE).
        ws.setCacheMode(Constant.online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        String userAgent = ws.getUserAgentString();
        String versionCode = DetectTool.getVersionCode(getActivity());
        // Drops a leading "v" from the version, so "v2.3.1" becomes "2.3.1" and the agent ends
        // with ";melreto_android_2.3.1".
        if (versionCode.startsWith("v")) {
            versionCode = versionCode.substring(1, versionCode.length());
        }
        ws.setUserAgentString(userAgent + ";melreto_android_" + versionCode);
        DebugTool.info("version:" + ws.getUserAgentString());
        WebSettingUtil.setWebview(getActivity(), webView);
        // Injects ApiScopeForJs into the page under the name "Api" through InjectedChromeClient.
        webView.setWebChromeClient(new CustomChromeClient(JS_OBJ_NAME, ApiScopeForJs.class));
        // Retry hides the error layer first, and loadUrl shows it again at once if the device is
        // still offline.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNetError.setVisibility(View.GONE);
                loadUrl();
            }
        });

        WebDebugManager.setWebsiteDebugable(webView);
        loadUrl();
    }

    /**
     * Sets up pull-to-refresh with loading more turned off; a pull reloads the page and ends the
     * refresh animation after a fixed 300 ms, without waiting for the page to finish.
     */
    private void initPull() {
        mPullFrameLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.test_recycler_view_frame);
        mPullFrameLayout.disableWhenHorizontalMove(true);
        mPullFrameLayout.setLoadMoreEnable(false);
        mPullFrameLayout.setAutoLoadMoreEnable(false);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadUrl();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullFrameLayout.refreshComplete();
                    }
                }, 300);
            }
        });
    }

    /**
     * 重置url
     *
     * @param url
     */
    public void setUrl(String url) {
        // Loads the new address at once, so this must be called only after initView has run,
        // because loadUrl uses webView and layoutNetError.
        this.url = url;
        loadUrl();
    }

    /**
     * Offline, it leaves the current page as it is and shows the error layer over it; online, it
     * starts the load and then sets a fresh WebViewClient, which replaces the one set by any
     * earlier call.
     */
    protected void loadUrl() {
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastTool.showShort(mContext, R.string.error_unknown);
            layoutNetError.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // After each page finishes, this calls the page's global hh.ready() so the
                    // page's scripts know the native side is in place.
                    view.loadUrl("javascript:hh.ready()");
                    DebugTool.info("url:" + url);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 启动新的界面
                    if (url.equals(HomeTicketFragment.URL)) {
                        loadUrl();
                    } else if (!BaseH5Activity.openOutside(getActivity(), BaseH5Fragemnt.this.url, url)) {
                        BaseH5Activity.startWeb(mContext, url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A load error on the main document shows the error layer over the page.
                    if (request.isForMainFrame()) {
                        layoutNetError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

        }
    }

    /**
     * Empty hook in this class, for subclasses to override.
     */
    protected void onLoadPageFinished(String url) {

    }

    protected void onLoadPage(String url) {
    }

    /**
     * Passes the bridge name and class on to InjectedChromeClient; each override here only hands
     * off to the superclass.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Returns null in this class; subclasses map each page number the page may request to the
     * Intent of its screen.
     */
    public Intent getPageIntent(int page) {
        return null;
    }


    /**
     * If paramKeyMap has an extra key for the page, only the id of the param is sent; otherwise
     * the whole param goes under WEB_VIEW_PARAM. Example: with paramKeyMap {3 -> "id"} and a param
     * whose getId() is "42", page 3 gets extra "id" = "42", while page 5 gets the whole object
     * under "webViewParam".
     */
    public Intent getPageParamIntent(int page, Serializable param) {
        Intent intent = getPageIntent(page);
        if (paramKeyMap.get(page) != null) {
            // A page listed in paramKeyMap must receive an ApiScopeForJs.H5PageParam, or this cast
            // throws ClassCastException.
            ApiScopeForJs.H5PageParam pageParam = (ApiScopeForJs.H5PageParam) param;
            intent.putExtra(paramKeyMap.get(page), pageParam.getId());
        } else {
            intent.putExtra(WEB_VIEW_PARAM, param);
        }
        return intent;
    }

    @Override
    public void startPage(int page) {
        // Called by the page through the bridge; the Intent comes from the subclass's
        // getPageIntent.
        startActivity(getPageIntent(page));
    }


    @Override
    public void startPage(int page, Serializable param) {
        startActivity(getPageParamIntent(page, param));
    }

    /**
     * This callback and the other bridge callbacks below do nothing in this class; a subclass must
     * override them to act on these page requests.
     */
    @Override
    public void payRequest(String orderIds, String payType, double totalPrice) {

    }

    @Override
    public void share(Serializable param) {

    }

    @Override
    public void navigation(Serializable param) {

    }

    @Override
    public void back() {

    }

    @Override
    public void close() {
        // A page hosted in a tab has nothing to close.
    }

    @Override
    public void showShare(Serializable param) {

    }

    @Override
    public void copy(String content) {

    }
}
