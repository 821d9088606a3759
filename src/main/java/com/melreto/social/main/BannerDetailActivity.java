package com.melreto.social.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.WebSettingUtil;

/**
 * The page a banner leads to, shown in a web view. Extras: "url" the page, "title" the title.
 */
public class BannerDetailActivity extends BaseActivity {

    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_webview);

        setBack();
        setHeadTitle(getIntent().getStringExtra("title"));

        myWebView = (WebView) findViewById(R.id.my_web_view);
        WebSettingUtil.setWebview(this, myWebView);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page rather than in a browser
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
