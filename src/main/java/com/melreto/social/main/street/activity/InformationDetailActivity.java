/*
 * Shows one information item, whose media id arrives in the intent. initDatas asks the presenter
 * for the detail, and onInformationSuccess stores it in mInfo, sets the title and builds the
 * comment layout. That layout's header is a WebView loading the item's outside URL or the H5 page
 * for the id. obtainAction and showActions do nothing useful until mInfo is set. The WebView's
 * chrome client holds a pending file-chooser callback that onActivityResult completes, and the
 * head-right button opens an action sheet whose report or delete outcome shows a tip and may close
 * the screen.
 */
package com.melreto.social.main.street.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.street.bean.CommentActionInfo;
import com.melreto.social.main.street.bean.CommonCommentInfo;
import com.melreto.social.main.street.bean.InformationInfo;
import com.melreto.social.main.street.customview.CommonCommentLayout;
import com.melreto.social.main.street.manager.CommentDetailManager;
import com.melreto.social.main.street.presenter.InformationPresenter;
import com.melreto.social.main.street.views.IInformationDetailView;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.IndividualDetailActionBean;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ApiScopeForJs;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WebSettingUtil;
import com.melreto.social.utils.webview.bridge.InjectedChromeClient;
import com.umeng.socialize.UMShareAPI;

/**
 * 资讯详情,使用H5加载
 *
 */
public class InformationDetailActivity extends BaseMvpTempleteActivity implements IInformationDetailView {
    /**
     * Intent extra key shared by startActivity, which writes the media id, and initDatas, which
     * reads it.
     */
    private static final String MEDIA_ID_KEY = "mediaIdKey";
    private InformationPresenter mPresenter;


    /**
     * Stays -1 until initDatas reads the intent, and the comment layout, share URL and action
     * sheet all use this id.
     */
    private int mediaId = -1;

    @InjectView(id = R.id.common_layout)
    private CommonCommentLayout commentLayout;

    @InjectView(id = R.id.frame_layout)
    private FrameLayout frameLayout;

    /**
     * Static entry point, and the id passed here is what initDatas later loads.
     */
    public static void startActivity(Context context, int mediaId) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(MEDIA_ID_KEY, mediaId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new InformationPresenter();
        }
        return mPresenter;
    }

    @Override
    public void initViews() {
        setBack();
        setRightIv(R.mipmap.home_categories);

    }

    @Override
    public void initDatas() {
        // Without the extra, a fixed fallback id is used rather than -1, so the presenter is
        // always asked for some item.
        mediaId = getIntent().getIntExtra(MEDIA_ID_KEY, 807);
        // The presenter answers through onInformationSuccess or onInformationFail.
        mPresenter.getInformationDetail(mediaId);
    }

    @Override
    public void initEvents() {

    }

    @Override
    protected void onHeadRightClick() {
        // Opens the action sheet, which does nothing until the detail has loaded.
        showActions();
    }

    @Override
    public void processClick(View v) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    public void onInformationSuccess(InformationInfo info) {
        // A null detail leaves the title and comment layout untouched.
        if (info == null) {
            return;
        }
        // Must be set before obtainAction below, which returns null while mInfo is null.
        this.mInfo = info;
        setHeadTitle(mInfo.getName());

        // Builder-style setup that hands the comment list the media id, the favourite and share
        // data, and the WebView header, ending with confirm.
        commentLayout.mediaId(mediaId)
                .actionInfo(obtainAction())
                .headerView(obtainHeader(info))
                .confirm();

        commentLayout.setOnCommentDetailClickListener(new CommonCommentLayout.OnCommentDetailClickListener() {
            @Override
            public void onCommentDetialClick(CommonCommentInfo commentInfo) {
                // A tapped comment opens its detail inside frameLayout, keyed by the comment id
                // and this media id, and sharing from that panel is routed back to the comment
                // layout's share.
                CommentDetailManager.getInstance().inflateFramelayout(InformationDetailActivity.this, frameLayout,
                        R.id.frame_layout ,
                        commentInfo.getId() ,
                        mediaId,
                        commentInfo.getNickname() ,
                        new CommentDetailManager.OnshareListener() {
                            @Override
                            public void onShareClick() {
                                commentLayout.share();
                            }
                        });
            }
        });
    }

    @Override
    public void onInformationFail(int code, String msg) {
        // The message is always shown, while only the two codes below also close the screen.
        ToastTool.showShort(mContext, msg);
        // 无权限或已被删除时退回上一个界面
        if (code == 2002 || code == 2001) {
            finish();
        }
    }


    /**
     * Collects favourite state and share fields from mInfo for the comment layout.
     */
    private CommentActionInfo obtainAction() {
        if (mInfo == null) {
            return null;
        }
        CommentActionInfo actionInfo = new CommentActionInfo();
        actionInfo.setCollect(mInfo.isFav());
        actionInfo.setShareContent(mInfo.getDescribe());
        actionInfo.setShareImgUrl(mInfo.getCover());
        actionInfo.setShareTitle(mInfo.getName());
        String v = DetectTool.getVersionCode(this);
        String url = mInfo.getOutSide();
        // For example, with an empty outside URL and mediaId 12, the link is H5Util's type-30 URL
        // for "12" followed by "&v=" and the app version code. A non-empty outside URL is shared
        // exactly as given, with no version appended.
        String targetUrl = TextUtils.isEmpty(url) ? H5Util.getInstance().getUrl(30, String
                .valueOf(mediaId)) : url;
        targetUrl = TextUtils.isEmpty(url) ? (targetUrl + "&v=" + v) : targetUrl;
        actionInfo.setShareTargetUrl(targetUrl);

        // Copied into a final local so the anonymous MoreAction can capture it.
        final String finalShareUrl = targetUrl;
        actionInfo.setMoreAction(new TidalPatActionDialog.MoreAction() {
            @Override
            public void copyLink() {
                // Copies the item name directly followed by the share URL.
                copy(mInfo.getName() + finalShareUrl);
            }

            @Override
            public boolean showCopyLink() {
                return true;
            }
        });

        return actionInfo;
    }


    private WebView webView;

    private CustomChromeClient mChromeClient;

    private InformationInfo mInfo;


    /**
     * Inflated against commentLayout for its layout params but not attached, since the comment
     * layout receives it through headerView. The WebView is configured before the first loadUrl so
     * the clients and user agent apply to that request. The URL follows the same rule as the share
     * link, minus the "&v=" suffix.
     */
    private View obtainHeader(InformationInfo info) {
        View headerView = LayoutInflater.from(this).inflate(R.layout
                .layout_information_web_view, commentLayout, false);
        webView = (WebView) headerView.findViewById(R.id.webView);
        initWebView();
        if (!BasicTool.isEmpty(info.getOutSide())) {
            webView.loadUrl(info.getOutSide());
        } else {
            webView.loadUrl(H5Util.getInstance().getUrl(30, String.valueOf(info.getMediaId())));
        }
        return headerView;
    }


    private final String VERSON_COMPAT = "3.3.0";
    private final String COMPAT_PARAM = "&v=" + VERSON_COMPAT;

    private void initWebView() {
        WebSettingUtil.setWebview(this, webView);
        WebSettings webSettings = webView.getSettings();

        // When online, pages load normally. When offline, the WebView falls back to cached copies
        // and uses the network only when nothing is cached.
        boolean isNetAvailable = NetUtil.isNetworkAvailable(this); // 网络是否可用
        //设置缓存模式
        webSettings.setCacheMode(isNetAvailable ? WebSettings.LOAD_DEFAULT : WebSettings
                .LOAD_CACHE_ELSE_NETWORK);

        String ualUseg = webSettings.getUserAgentString();
        String version = DetectTool.getVersionCode(this);
        // A leading "v" is dropped so the user-agent suffix carries only the version number, and a
        // string without it is used as is.
        version = version.startsWith("v") ? version.substring(1, version.length()) : version;
        // 修改UserAgent user-Agent
        webSettings.setUserAgentString(ualUseg + ";melreto_android_" + version);

        WebSettingUtil.setWebview(this, webView);
        // 设置setWebChromeClient对象
        mChromeClient = new CustomChromeClient("Api", ApiScopeForJs.class);
        // Kept in mChromeClient because onActivityResult completes its pending file callback.
        webView.setWebChromeClient(mChromeClient);
        // html里本站的超链接在新的H5页面中打开，其他站点的用外部浏览器打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // openOutside, given the H5 host, decides whether the URL is handed off outside
                // the app, and if it is not, the URL opens in an in-app H5 screen. Returning true
                // keeps this header WebView on its own page in both cases.
                if (!BaseH5Activity.openOutside(InformationDetailActivity.this, Constant.BASE_H5_HOST, url)) {
                    BaseH5Activity.startWeb(mContext, url);
                }
                return true;
            }
        });
    }

    /**
     * Chrome client for the header WebView that adds image picking for file inputs on the page,
     * and it keeps the pending callback until onActivityResult completes it.
     */
    public class CustomChromeClient extends InjectedChromeClient {
        /**
         * Request code matched in onActivityResult to tell chooser results from other results.
         */
        private static final int FILECHOOSER_RESULTCODE = 10000;
        /**
         * Raw type because it holds either a ValueCallback<Uri> from the openFileChooser overloads
         * or a ValueCallback<Uri[]> from onShowFileChooser.
         */
        private ValueCallback mUploadMessage;
        /**
         * True only while the pending callback expects Uri[], and reset after each result.
         */
        private boolean mPassArray = false;

        /**
         * Sets the injection flag kept by InjectedChromeClient, and setReady below does the same
         * for its ready flag.
         */
        public void setInject(boolean bIsInjectedJS) {
            mIsInjectedJS = bIsInjectedJS;
        }

        public void setReady(boolean bReady) {
            mReady = bReady;
        }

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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        /**
         * The openFileChooser overloads are the hidden callbacks that older WebView versions
         * invoke, and each stores a single-Uri callback and opens the picker.
         */
        public void openFileChooser(ValueCallback new_mUploadMsg, String acceptType) {
            Log.d(TAG, "openFileChooser-->1");
            mUploadMessage = new_mUploadMsg;
            choseImage();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> new_mUploadMsg, String acceptType,
                                       String capture) {
            Log.d(TAG, "openFileChooser-->2");
            mUploadMessage = new_mUploadMsg;
            choseImage();
        }

        protected void openFileChooser(ValueCallback<Uri> new_mUploadMsg) {
            Log.d(TAG, "openFileChooser-->3");
            mUploadMessage = new_mUploadMsg;
            choseImage();
        }

        @SuppressWarnings("static-access")
        private void choseImage() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            // Below KitKat the picker uses GET_CONTENT, while from KitKat on it uses OPEN_DOCUMENT
            // through the document UI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                i.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            // Limits the picker to openable image content.
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            InformationDetailActivity.this.startActivityForResult(Intent.createChooser
                    (i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d(TAG, "openFileChooser-->4");
            // Marks the array form so onActivityResult wraps the Uri, and returning true tells the
            // WebView the app will call filePathCallback itself.
            mPassArray = true;
            mUploadMessage = filePathCallback;
            choseImage();
            return true;
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Nothing happens until the detail is loaded. The offered actions depend on whether
     * PersonalSheetHelper.isSelf reports the item's uid as the current user.
     */
    private void showActions() {
        if (mInfo == null) {
            return;
        }

        final PersonalActionBean actionBean = IndividualDetailActionBean.build
                (PersonalSheetHelper.newInstance().isSelf(String.valueOf(mInfo.getUid())));

        CommonSelectDialog.show(InformationDetailActivity.this, -1, new CommonSelectDialog
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Runs the chosen action against this media id. On success, the bean's own action
                // index, not the dialog index, picks the follow-up in handleAction, and any
                // failure shows the same generic operation-failed tip.
                actionBean.execute(mContext, String.valueOf(mediaId), index, new
                        PersonalActionManager.Action() {
                            @Override
                            public void actionSuccess(PersonalActionManager.ACTION_TYPE actionType) {
                                handleAction(actionBean.getActionIndex());
                            }

                            @Override
                            public void actionFail(PersonalActionManager.ACTION_TYPE actionType, int errorCode, final
                            String errorMsg) {
                                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication
                                        .m_appContext.getString(R.string
                                        .home_page_operation_fail_tip));
                            }


                        });
            }
        }, actionBean.obtainActions());
    }

    private void handleAction(int index) {
        // Index 6 shows the report-success tip, and index 7 shows the delete-success tip and
        // closes the screen. Other indexes do nothing.
        switch (index) {
            case 6:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext
                        .getString(R.string
                        .home_page_report_success_tip));
                break;
            case 7:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext
                        .getString(R.string
                        .home_page_delete_product_success_tip));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share SDK first so share flows started from this screen get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only chooser results with a pending callback are handled here, and everything still
        // reaches super below.
        if (requestCode == CustomChromeClient.FILECHOOSER_RESULTCODE && mChromeClient != null
                && mChromeClient.mUploadMessage != null) {
            // A cancelled pick or missing data yields null, which the WebView still needs to
            // receive so later file inputs work.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (mChromeClient.mPassArray) {
                // The array form gets a one-element array, or null when nothing was picked.
                mChromeClient.mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
            } else {
                mChromeClient.mUploadMessage.onReceiveValue(result);
            }
            // Cleared so the same callback cannot be completed twice, and the next pick starts in
            // single-Uri mode unless onShowFileChooser sets the array form again.
            mChromeClient.mUploadMessage = null;
            mChromeClient.mPassArray = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
