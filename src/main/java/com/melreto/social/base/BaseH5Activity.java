/*
 * Shows a web page in a WebView and lets that page's JavaScript call native screens, sharing,
 * payment, navigation, copy and file picking. The launching intent carries either a ready-made URL
 * or an int page id, plus an optional id, that init resolves through H5Util. initViews sets up the
 * WebView, exposes ApiScopeForJs to scripts through CustomChromeClient, and installs a
 * WebViewClient. That client hands custom-scheme links to BannerJumpManager, opens links to other
 * hosts in an outside app, and loads same-host links in place. JSHandler delivers page calls to
 * the HandleH5 methods here, which map page ids to activities through the activitys and
 * paramKeyMap tables. A file-picker request parks its callback in mUploadMessage until
 * onActivityResult answers it.
 */
package com.melreto.social.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.main.PreViewActivity;
import com.melreto.social.main.ThirdPayActivity;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.main.user.event.WebEvent;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ApiScopeForJs;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.JSHandler;
import com.melreto.social.utils.LbsNavigationUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ProtocolHelper;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WebDebugManager;
import com.melreto.social.utils.WebSettingUtil;
import com.melreto.social.utils.webview.bridge.InjectedChromeClient;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseH5Activity extends ThirdPayActivity implements JSHandler.HandleH5 {

    private static final String TAG = "BaseH5Activity";

    public static final int REQUEST_CODE = 1000;

    /**
     * Extra key for the int page id; startWeb(Context, int, String) stores an int under it, and
     * init reads it with a default of 0.
     */
    public static final String URL_KEY = "pageUrl";
    public static final String ID_KEY = "id";
    public static final String SEARCH_KEY = "search";
    /**
     * Extra key for a URL built by the caller; when it is present, init uses it as is and never
     * consults H5Util.
     */
    public static final String ABSOULT_URL_KEY = "absoluteUrl";
    /**
     * Extra key under which getPageParamIntent passes the whole Serializable param when the page
     * id has no entry in paramKeyMap.
     */
    public static final String WEB_VIEW_PARAM = "webViewParam";
    /**
     * Name under which CustomChromeClient exposes ApiScopeForJs to page scripts.
     */
    public static final String JS_OBJ_NAME = "Api";

    /**
     * Starting URL from init; besides being loaded, it is the reference host that openOutside
     * compares every clicked link against.
     */
    protected String url;

    protected WebView webView;

    protected Toolbar toolbar;
    private TextView tvLocation;
    private ImageView ivMyReturn;
    private EditText etSearch;
    private ImageView ivClear;
    private ImageView ivSearch;

    private View layoutNetError;
    private TextView tvReload;

    /**
     * Page id to target activity class, filled by initArray and read by getPageIntent.
     */
    protected SparseArray<Class<? extends Activity>> activitys = new SparseArray<>(0);
    /**
     * Page ids whose param is unpacked into a single extra under this key, holding
     * H5PageParam.getId(), instead of being passed whole under WEB_VIEW_PARAM.
     */
    protected Map<Integer, String> paramKeyMap = new HashMap<>();

    /**
     * Set by init only for page-id launches; it stays false for absolute-URL launches.
     */
    protected boolean showSearch = false;
    protected List<String> searchList = new ArrayList<>(0);
    /**
     * Pending file-picker callback: a ValueCallback<Uri> from the openFileChooser overloads or a
     * ValueCallback<Uri[]> from onShowFileChooser. mPassArray tells onActivityResult which form to
     * send.
     */
    private ValueCallback mUploadMessage;
    private CustomChromeClient chromeClient;

    /**
     * Set by showShare together with mShareParam and cleared by hideShare; onHeadRightClick shares
     * only while both are set.
     */
    private boolean shouldShowShare = false;
    /**
     * URL of the most recent page start; the reload button and console error logging use it
     * instead of the first URL.
     */
    private String mUrl;
    private String[] urls;
    private ApiScopeForJs.ShareParam mShareParam;
    /**
     * Becomes true once onShowFileChooser runs, so onActivityResult wraps the picked Uri in an
     * array.
     */
    private boolean mPassArray = false;
    /**
     * Request code for the image picker; onActivityResult forwards any other request code to the
     * share SDK.
     */
    private static final int FILECHOOSER_RESULTCODE = 10000;

    //--------------------------------------------初始化方法----------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // init must run before initViews, because initViews loads the url that init resolves.
        init();
        initViews();
        // Fills the page tables that startPage and getPageParamIntent read when the page calls
        // them.
        initArray();
    }

    /**
     * Starts this activity for a page id; the id extra is added only when non-empty, so init then
     * takes the one-argument H5Util.getUrl branch.
     */
    public static void startWeb(Context context, int pageId, String id) {
        Intent intent = new Intent(BaseApplication.m_appContext, BaseH5Activity.class);
        intent.putExtra(BaseH5Activity.URL_KEY, pageId);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra(ID_KEY, id);
        }
        context.startActivity(intent);
    }

    public static void startWeb(Context context, int pageId) {
        startWeb(context, pageId, null);
    }

    /**
     * 前段自己拼接url, 去h5页面
     * @param context
     * @param url
     */
    public static void startWeb(Context context, String url) {
        Intent intent = new Intent(BaseApplication.m_appContext, BaseH5Activity.class);
        // Storing the URL under ABSOULT_URL_KEY makes init skip page-id resolution and the search
        // flag entirely.
        intent.putExtra(ABSOULT_URL_KEY, url);
        context.startActivity(intent);
    }

    private void init() {
        url = "";

        // The absolute URL wins whenever its extra exists, even if a page id was also supplied.
        if (getIntent().hasExtra(ABSOULT_URL_KEY)) {
            // 前端拼接好的url
            url = getIntent().getStringExtra(ABSOULT_URL_KEY);
        } else {
            int pageId = getIntent().getIntExtra(URL_KEY, 0);
            showSearch = H5Util.getInstance().shouldSearch(pageId);

            String id = getIntent().getStringExtra(ID_KEY);
            // No id means H5Util.getUrl(pageId); otherwise the id is passed along to build the
            // page URL.
            if (BasicTool.isEmpty(id)) {
                url = H5Util.getInstance().getUrl(pageId);
            } else {
                url = H5Util.getInstance().getUrl(pageId, id);
            }
        }
    }

    public void initViews() {
        setBack();
        // Registers this activity with JSHandler as the HandleH5 target, so the page's Api calls
        // reach startPage, share, payRequest, back and the other overrides below.
        JSHandler.get().setH5(this);

        webView = (WebView) findViewById(R.id.webView);
        layoutNetError = findViewById(R.id.layout_error);
        tvReload = (TextView) findViewById(R.id.tv_reload);

        webView.setBackgroundColor(getResources().getColor(R.color.theme_back));
        // Loading starts on a software layer; onPageFinished switches to a hardware layer on API
        // 11 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();
        // When offline, cached copies are used even if stale, so previously visited pages can
        // still show.
        webSettings.setCacheMode(NetUtil.isNetworkAvailable(this) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);

        String userAgent = webSettings.getUserAgentString();
        String versionName = DetectTool.getVersionCode(this);
        // Strips a leading "v" from the version, e.g. "v2.3.1" becomes "2.3.1", before appending
        // it to the user agent so the page can read the app version.
        if (versionName.startsWith("v")) {
            versionName = versionName.substring(1, versionName.length());
        }
        webSettings.setUserAgentString(userAgent + ";melreto_android_" + versionName);
        DebugTool.info("version:" + webSettings.getUserAgentString());
        WebSettingUtil.setWebview(this, webView);

        // The chrome client injects ApiScopeForJs under JS_OBJ_NAME and also handles file pickers
        // and console errors.
        chromeClient = new CustomChromeClient(JS_OBJ_NAME, ApiScopeForJs.class);

        webView.setWebChromeClient(chromeClient);
        WebDebugManager.setWebsiteDebugable(webView);
        webView.loadUrl(url);
        // showTitle toggles the native title bar for this URL; when the bar is shown, a default
        // title fills it until the page's own title arrives.
        if (showTitle(url)) {
            setHeadTitle(getString(R.string.h5_default_title));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("InjectedChromeClient", "onPageStart------>>>");
                // Tracks each started page, including in-page navigations, so reload returns to
                // the current page.
                mUrl = url;
                if (showTitle(url)) {
                    setHeadTitle(getString(R.string.h5_default_title));
                }
                // An offline check at each page start shows the error layout at once instead of
                // waiting for a load failure.
                if (!NetUtil.isNetworkAvailable(mContext)) {
                    showError();
                } else {
                    layoutNetError.setVisibility(View.GONE); //隐藏网络错误页面
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugTool.debug("InjectedChromeClient", "onPageFinished...");
                DebugTool.info("url:" + url);
                // Page done: switch from the software layer used while loading to a hardware
                // layer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                //首先判断有没有网，如果没有网络，就不获取h5的title
                if (NetUtil.isNetworkAvailable(mContext)) {
                    // The native bar takes the page's document title only when the bar is shown
                    // for this URL.
                    if (showTitle(url)) {
                        setHeadTitle(view.getTitle());
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugTool.debug("InjectedChromeClient", "shouldOverrideUrlLoading...");

                // App-scheme links never load in the WebView; BannerJumpManager opens the matching
                // native screen.
                if (ProtocolHelper.getInstance().isMelreToScheme(url)) {
                    try {
                        // Any exception from the jump is swallowed, so a bad link leaves the
                        // current page as it was.
                        BannerJumpManager.bannerJump(BaseH5Activity.this, url);
                    } catch (Exception e) {

                    }
                } else if (!openOutside(BaseH5Activity.this, BaseH5Activity.this.url, url)) {
                    // Same-host link: the previous page's share button is dropped before the new
                    // page loads, so it cannot share stale data.
                    hideShare();
                    view.loadUrl(url);
                }
                // Always returning true means the WebView never navigates on its own; every link
                // goes through the branches above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up, only a failure of the main document shows the error
                    // layout, and failed sub-resources are ignored; older versions show it for
                    // every error.
                    if (request.isForMainFrame()) {
                        // 404错误仅仅指的是主页面需要处理，（至于图片等静态资源加载失败的，还是正常显示，或者交由前段处理）
                        showError();
                    }
                } else {
                    showError();
                }
            }
        });

        // Reload stays on the error layout with a toast while offline; otherwise it reloads mUrl,
        // the last started page.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNetError.setVisibility(View.GONE);
                if (!NetUtil.isNetworkAvailable(BaseH5Activity.this)) {
                    ToastTool.showShort(mContext, R.string.net_null_msg);
                    showError();
                } else
                    webView.loadUrl(mUrl);
            }
        });

        // Offline at launch shows the error layout and default title without loading; online loads
        // url again and refreshes the title bar.
        mUrl = url;
        if (!NetUtil.isNetworkAvailable(this)) {
            showError();
            setHeadTitle(getString(R.string.h5_default_title));
        } else {
            webView.loadUrl(url);
            if (showTitle(url)) {
                setHeadTitle(getString(R.string.h5_default_title));
            }
        }
    }

    /**
     * Opens url in the outside browser when its site is not pageUrl's, so an outside page never
     * gets the native bridge. Returns whether it did.
     */
    public static boolean openOutside(Context context, String pageUrl, String url) {
        // Hosts are compared case-insensitively; e.g. a page host "shop" and a link host "SHOP"
        // stay inside (false), while a link to any other host goes out. A pageUrl without a host
        // sends every link outside.
        String host = Uri.parse(pageUrl).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
            return false;
        }
        try {
            // Launch failures, such as no app handling the URL, are ignored, but true is still
            // returned so the WebView does not load the link itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {

        }
        return true;
    }

    // 隐藏分享按钮
    private void hideShare(){
        findViewById(R.id.title_right_edit).setVisibility(View.GONE);
        // With both cleared, tapping the right header button does nothing until showShare runs
        // again.
        shouldShowShare = false;
        mShareParam = null;
    }

    /**
     * Binds the title-bar back button; showTitle and showError call it repeatedly, and each call
     * simply replaces the listener.
     */
    private void initEvents(){
        findViewById(R.id.title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and leaves the activity only when there is
                // none.
                if(webView.canGoBack()){
                    webView.goBack();
                    hideShare();
                } else {
                    onBackPressed();
                    clearWebView();
                }
            }
        });
    }

    /**
     * Forces the title bar visible even on pages whose URL hides it, so the back button stays
     * reachable on the error screen.
     */
    private void showError(){
        layoutNetError.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_common_title).setVisibility(View.VISIBLE);
        setHeadTitle("");
        initEvents();
    }

    /**
     * Ids 0, 1 and 3 to 7 have activities; id 2 and id 8 have none here, and startPage(int,
     * Serializable) handles ids 6 to 8 without this table.
     */
    public void initArray() {
        activitys.put(0, AddressListActivity.class);
        activitys.put(1, LoginActivity.class);
        activitys.put(3, PreViewActivity.class);
        activitys.put(4, UserMyOrderActivity.class);
        activitys.put(5, VideoDetailsActivity.class);
        activitys.put(6, UserSingleChatActivity.class);
        activitys.put(7, UserIndividualSheetActivity.class);

        // Id 5 gets the param's id as extra "mMediaId" and id 6 as "mCustomService"; other ids get
        // the whole param under WEB_VIEW_PARAM.
        paramKeyMap.put(5, "mMediaId");
        paramKeyMap.put(6, "mCustomService");
    }

    //--------------------------------------------JS方法----------------------------------------------//

    @Override
    public void startPage(int pageId) {
        // Opens the activity mapped to pageId with no payload beyond the from_h5 flag.
        startActivity(getPageIntent(pageId));
    }

    @Override
    public void startPage(int pageId, Serializable param) {
        // For ids 6 to 8 the param must be an H5PageParam: 6 opens a chat with the given user, 7 a
        // personal home page and 8 a tidalpat detail page. Any other id goes through the activitys
        // table.
        if (pageId == 6) {
            startCustomService(param);
        } else if (pageId == 7) {
            ApiScopeForJs.H5PageParam h5PageParam = (ApiScopeForJs.H5PageParam) param;
            ActivityUtils.startPersonalHomePage(mContext, String.valueOf(h5PageParam.getId()));
        } else if (pageId == 8) {
            ApiScopeForJs.H5PageParam h5PageParam = (ApiScopeForJs.H5PageParam) param;
            ActivityUtils.startTidalpatDetailActivity(mContext, h5PageParam.getId());
        } else {
            startActivity(getPageParamIntent(pageId, param));
        }
    }

    /**
     * Every page-launched intent carries from_h5 = true, so the target activity can tell it was
     * opened from a web page.
     */
    public Intent getPageIntent(int pageId){
        Intent intent = new Intent(BaseApplication.m_appContext, activitys.get(pageId));
        intent.putExtra("from_h5", true);
        return intent;
    }

    /**
     * Uses the same H5Util.analysisUrl test as showTitle: a matching URL gets the search toolbar.
     */
    public boolean showSearch(String url) {
        if (H5Util.getInstance().analysisUrl(url)) {
            showToolBar();
            return true;
        } else {
            toolbar.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Returns true when the native title bar is shown (URL not matched by analysisUrl); callers
     * then set a title. It also rebinds the back button each time.
     */
    public boolean showTitle(String url) {
        if (H5Util.getInstance().analysisUrl(url)) {
            findViewById(R.id.ll_common_title).setVisibility(View.GONE);
            return false;
        } else {
            findViewById(R.id.ll_common_title).setVisibility(View.VISIBLE);
            initEvents();
            return true;
        }
    }

    private void showToolBar() {

        // The search toolbar replaces the common title bar, so the title bar is hidden first.
        findViewById(R.id.ll_common_title).setVisibility(View.GONE); // 隐藏原来的

        tvLocation = (TextView) findViewById(R.id.tv_location);
        toolbar.setVisibility(View.VISIBLE);
        ivMyReturn = (ImageView) findViewById(R.id.iv_my_return);

        ivMyReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no WebView history, this back button leaves through onBackPressed
                    // without hiding the share button.
                    onBackPressed();
                }
            }
        });

        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the page that H5Util maps to id 25 inside this same WebView.
                webView.loadUrl(H5Util.getInstance().getUrl(25));
            }
        });
        // Empties the search box before wiring listeners, then installs the toolbar as the action
        // bar and shows the cached city.
        clearKeyWords();
        initSearch();
        setSupportActionBar(toolbar);
        tvLocation.setText(getCity());
    }

    private void initSearch(){
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKeyWords();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etSearch.getText().toString());
            }
        });

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text; INVISIBLE keeps its layout
                // space.
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME search action with a null event returns false and runs no search. With a
                // key event, only ACTION_UP searches, while ACTION_DOWN is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null) {
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        DebugTool.info("text: ----------->>>" + v.getText());
                        search(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void clearKeyWords(){
        etSearch.setText("");
        ivClear.setVisibility(View.INVISIBLE);
    }

    private void search(String keyWords) {
        // 转义关键字，避免破坏 JS 字符串字面量
        String escaped = keyWords.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Runs the page's hh.search through a javascript: URL; e.g. the input a'b is sent as
        // 'a\'b', which the page receives as a'b.
        webView.loadUrl("javascript:hh.search('" + escaped + "')");
    }

    private String getCity() {
        // City chosen on the web side, cached under "h5_city", with a placeholder string until one
        // is saved.
        return CacheUtil.getString(BaseApplication.m_appContext, "h5_city", getString(R.string.h5_all_city_tip));
    }

    /**
     * E.g. pageId 5 with an H5PageParam of id 42 yields VideoDetailsActivity with extra mMediaId =
     * 42; pageId 3 gets the whole param under WEB_VIEW_PARAM.
     */
    public Intent getPageParamIntent(int pageId, Serializable param){
        Intent intent = getPageIntent(pageId);
        if (paramKeyMap.get(pageId) != null) {
            ApiScopeForJs.H5PageParam pageParam = (ApiScopeForJs.H5PageParam) param;
            intent.putExtra(paramKeyMap.get(pageId), pageParam.getId());
        } else {
            intent.putExtra(WEB_VIEW_PARAM, param);
        }
        return intent;
    }

    /**
     * Builds the chat target from the H5PageParam: id becomes the uid string, plus nickname and
     * avatar.
     */
    private void startCustomService(Serializable param){
        EaseChatInfo info = new EaseChatInfo();
        ApiScopeForJs.H5PageParam param1 = (ApiScopeForJs.H5PageParam) param;
        info.setToUid(String.valueOf(param1.getId()));
        info.setToNick(param1.getNickname());
        info.setToAva(param1.getAvatar());
        UserSingleChatActivity.startSingleChat(this, info);
    }

    @Override
    public void payRequest(String orderNo, String payChannel, double amount) {
        // pageType is set on the parent before dispatching; payChannel must parse as an int, and
        // values other than 0 and 1 start no payment.
        super.pageType = 1;
        // 0 支付宝， 1微信
        if (Integer.parseInt(payChannel) == 0) {
            aliPayOrder(orderNo, amount);
        } else if (Integer.parseInt(payChannel) == 1) {
            wechatPayOrder(orderNo, amount);
        }
    }

    @Override
    public void share(final Serializable param) {
        // Params of any other type are ignored silently.
        if(!(param instanceof ApiScopeForJs.ShareParam)) return;
        final ApiScopeForJs.ShareParam shareParam = (ApiScopeForJs.ShareParam) param;

        // An empty type opens the app's own share dialog; any other type shares straight to one
        // platform through UMengUtils.
        if (TextUtils.isEmpty(shareParam.getType())) { // 分享光潮
            TidalPatActionDialog.build(this, TidalPatActionDialog.CommonShareInfo.create().title(shareParam.getTitle())
                            .content(shareParam.getDescription())
                            .targetUrl(shareParam.getUrl())
                            .imgUrl(shareParam.getCover())
                            .showToast(false)
                            .listener(new TidalPatActionDialog.ShareListener() {
                                @Override
                                public void shareSuccess() {
                                    // Reports the result to the page through JSHandler, using the
                                    // success callback named in the share param.
                                    JSHandler.get().postH5(new ApiScopeForJs.Command(shareParam, webView), shareParam.getSuccess());
                                }

                                @Override
                                public void shareFail() {
                                    JSHandler.get().postError(new ApiScopeForJs.Command(shareParam, webView), WebEvent.error(shareParam.getFail()));
                                }

                                @Override
                                public void shareCancel() {
                                    // A cancel is reported to the page exactly like a failure,
                                    // through the fail callback.
                                    JSHandler.get().postError(new ApiScopeForJs.Command(shareParam, webView), WebEvent.error(shareParam.getFail()));
                                }
                            })
                    , null);

        } else {
            // QQ is the default, so an unknown type string shares to QQ.
            UMengUtils.SHARE_PLATFORM platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ;
            if (TextUtils.equals("weixin", shareParam.getType())) {
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT;
            } else if (TextUtils.equals("weibo", shareParam.getType())) {
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA;
            } else if (TextUtils.equals("qzone", shareParam.getType())) {
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE;
            } else if (TextUtils.equals("qq", shareParam.getType())) {
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ;
            } else if (TextUtils.equals("moment", shareParam.getType())) {
                platform = UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE;
            }
            UMengUtils.share(this, platform, shareParam.getTitle(), shareParam.getDescription(),
                    shareParam.getUrl(), shareParam.getCover(), true, new UMengShareListener() {
                        @Override
                        public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                        }

                        @Override
                        public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                            // A result callback counts as success and triggers the page's success
                            // callback.
                            JSHandler.get().postH5(new ApiScopeForJs.Command(shareParam, webView), shareParam.getSuccess());
                        }

                        @Override
                        public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable t) {
                            JSHandler.get().postError(new ApiScopeForJs.Command(shareParam, webView), WebEvent.error(shareParam.getFail()));
                        }

                        @Override
                        public void onCancel(UMengUtils.SHARE_PLATFORM platform) {
                            JSHandler.get().postError(new ApiScopeForJs.Command(shareParam, webView), WebEvent.error(shareParam.getFail()));
                        }
                    });
        }
    }

    @Override
    public void navigation(Serializable param) {
        // The param must be a LocationParam; LbsNavigationUtils takes it from there.
        LbsNavigationUtils.callNav(this, (ApiScopeForJs.LocationParam) param);
    }

    @Override
    public void back() {
        // Same as the title back button: step back in history and hide the share button; with no
        // history, finish.
        if (webView.canGoBack()) {
            hideShare();
            webView.goBack();
        } else {
            finish();
            clearWebView();
        }
    }

    /**
     *
     * @param param :
     *              <b>param.title:</b> 标题  <br/>
     *              <b>param.url:</b>   Url地址 <br/>
     *              <b>param.cover:</b> 分享图片地址 <br/>
     *              <b>param.description:</b>  描述 <br/>
     */
    @Override
    public void showShare(Serializable param) {
        // Only arms the header share button with the param; the actual share runs later, when
        // onHeadRightClick calls share with it.
        shouldShowShare = true;
        mShareParam = (ApiScopeForJs.ShareParam) param;
        setRightIv(R.mipmap.found_share);
    }

    @Override
    public void copy(String content) {
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", content));
        // The copy result reaches listeners as an EventBus success event carrying the copied text.
        EventBus.getDefault().post(WebEvent.success(content));
    }

    @Override
    protected void onHeadRightClick() {
        // Shares only while showShare has armed the button and hideShare has not cleared it since.
        if (shouldShowShare) {
            if (mShareParam != null) {
                share(mShareParam);
            }
        }
    }

    private void clearWebView(){
        if (webView == null) return;
    }

    @Override
    public void close() {
        // Finishes regardless of WebView history, unlike back.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so its timers and media resume.
        if(webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView only when it reports itself activated.
        if (webView != null) {
            if(webView.isActivated())
                webView.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back navigates WebView history first; with no history it falls through to the
        // default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseH5Activity", "FILECHOOSER_RESULTCODE-->resultCode : "+resultCode+", FILECHOOSER_RESULTCODE="+FILECHOOSER_RESULTCODE);
        // A result for the image picker goes to the pending WebView callback; every other request
        // code goes to the share SDK.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage != null) {
                // Cancel or missing data yields null, and null is still delivered so the WebView
                // stops waiting and can open a picker again.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    Log.d("BaseH5Activity", "openFileChooser-->4 : "+result.toString());
                    // onShowFileChooser callbacks expect Uri[], the older openFileChooser
                    // callbacks a single Uri.
                    if (mPassArray) {
                        mUploadMessage.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessage.onReceiveValue(result);
                    }
                } else {
                    mUploadMessage.onReceiveValue(null);
                    Log.d("BaseH5Activity", "mUploadMessage is null");
                }
                // Clearing the callback ensures each picker request is answered at most once.
                mUploadMessage = null;
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        // super runs for every request code, after the branch above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注入 JS 接口并处理文件选择的 WebChromeClient
     */
    public class CustomChromeClient extends InjectedChromeClient{

        /**
         * Sets the parent InjectedChromeClient's mIsInjectedJS flag directly.
         */
        public void setInject(boolean inject) {
            this.mIsInjectedJS = inject;
        }

        /**
         * Sets the parent's mReady flag directly.
         */
        public void setReady(boolean ready) {
            this.mReady = ready;
        }

        /**
         * Build a new client which injects Javascript interfaces into the
         * WebView it is attached to.
         *
         * @param name       The name used to expose the instance in JavaScript
         * @param injectClas
         */
        public CustomChromeClient(String name, Class injectClas) {
            // Hands the exposed name and class to InjectedChromeClient, which does the injection.
            super(name, injectClas);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
           return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Hidden callbacks that older WebViews call instead of onShowFileChooser; every overload
         * stores the callback and opens the same image picker, ignoring acceptType and capture.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Log.d("BaseH5Activity", "openFileChooser-->1");
            mUploadMessage = uploadMsg;
            choseImage();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType , String capture) {
            Log.d("BaseH5Activity", "openFileChooser-->2");
            mUploadMessage = uploadMsg;
            choseImage();
        }
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d("BaseH5Activity", "openFileChooser-->3");
            mUploadMessage = uploadMsg;
            choseImage();
        }

        /**
         * API 19 and up use ACTION_OPEN_DOCUMENT, older versions ACTION_GET_CONTENT; both are
         * limited to openable images and return to onActivityResult under FILECHOOSER_RESULTCODE.
         */
        private void choseImage() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT < 19) {
                i.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d("BaseH5Activity", "openFileChooser-->4");
            // Returning true tells the WebView the callback will be answered, which
            // onActivityResult does.
            mPassArray = true;
            mUploadMessage = filePathCallback;
            choseImage();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only error-level console messages are logged, tagged with the current page URL from
            // mUrl.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                DebugTool.error("WebView", "URL:" + mUrl + "  LEVEL:" + consoleMessage.messageLevel() + "  MSG:" + consoleMessage.message() + "   LINE:" + consoleMessage.lineNumber() + "  SOURCEID:" + consoleMessage.sourceId());
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
