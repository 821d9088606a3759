/*
 * Shows one web page in a WebView. The integer "from" extra picks both the header title and the
 * base URL, and an optional "id" extra is appended to that URL. Links tapped inside the page open
 * in the same WebView.
 */
package com.melreto.social.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.WebSettingUtil;

public class CommonH5Activity extends BaseActivity {

    /**
     * These values match the "from" extra, which is used directly as an index into h5_titles and
     * h5_sites.
     */
    public static final int TYPE_FAQ = 0;// 常见问题详情页
    public static final int TYPE_LIVE = 1;// 网红直播
    public static final int TYPE_MALL = 2;// 商城
    public static final int TYPE_MALL_DETAIL = 3;// 商城商品详情
    public static final int TYPE_TICKET_LIST = 4;// 票务管理
    public static final int TYPE_TICKET_DETAIL = 5;// 票务管理详情
    public static final int TYPE_TICKET_BUY = 6;// 票务购买详情
    public static final int TYPE_ACTION_DETAIL = 7;// 猴射手发起活动详情
    public static final int TYPE_FUNDING_LIST = 8;// 票务众筹 我的活动
    public static final int TYPE_FUNDING_DETAIL = 9;// 票务众筹 详情


    private WebView myWebView;
    private String url;
    private int from;
    private String id;
    private String[] titles;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_webview);

        // A missing "from" defaults to 0. A value past the end of either string array throws
        // ArrayIndexOutOfBoundsException in initView.
        from = getIntent().getIntExtra("from",0);
        id = getIntent().getStringExtra("id");

        initView();

    }




    private void initView() {
        titles = getResources().getStringArray(R.array.h5_titles);
        urls = getResources().getStringArray(R.array.h5_sites);

        setBack();

        // The titles and urls arrays share the same index, so their entries must stay in the same
        // order.
        setHeadTitle(titles[from]);

        // An empty id loads the base URL unchanged. Otherwise the id is joined with no separator,
        // e.g. base + "42".
        if (BasicTool.isEmpty(id)){
            url = urls[from];
        }else{
            url = urls[from] + id;
        }

        myWebView = (WebView) findViewById(R.id.my_web_view);
        WebSettingUtil.setWebview(this,myWebView);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                // Returning true after loadUrl means the WebView does not also handle the original
                // navigation itself.
                return true;
            }
        });
        myWebView.loadUrl(url);
    }

}
