package com.melreto.social.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.Screens;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.webview.bridge.InjectedChromeClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages in the in-app browser: the page is loaded from the H5 host and the JS bridge
 * ("Api", answered through prompt()) lets it call the app.
 */
public class WebJobsTest extends BackendTestCase {

    /** The FAQ page, on the app's H5 host. */
    private static final String FAQ = Constant.BASE_H5_HOST + "h5/faq?id=";

    // The FAQ of the settings opens in the browser under the default title; once the page
    // loads it gets the Api object, and its Api.startPage({page: 1}) opens the login.
    @Test
    public void pageLoadsFromH5HostAndItsBridgeOpensLogin() throws Exception {
        BaseH5Activity web = openFaq();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(FAQ, shadowWebView.getLastLoadedUrl());
        assertEquals(web.getString(R.string.h5_default_title),
                ((TextView) web.findViewById(R.id.title_content_text)).getText().toString());

        WebChromeClient bridge = shadowWebView.getWebChromeClient();
        assertTrue(bridge instanceof InjectedChromeClient);
        bridge.onProgressChanged(webView, 100);
        String injected = shadowWebView.getLastLoadedUrl();
        assertTrue(injected, injected.startsWith("javascript:") && injected.contains("window.Api={")
                && injected.contains("startPage:function(p)"));

        pageCalls(bridge, webView, FAQ, "startPage", "{\"page\":1}");
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("from_h5", false));
    }

    // A call that names a callback is answered in the page: Api.copy puts the text on the
    // clipboard and calls the page's function with ('success', text).
    @Test
    public void bridgeAnswersThePagesCallback() throws Exception {
        BaseH5Activity web = openFaq();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        WebChromeClient bridge = shadowOf(webView).getWebChromeClient();

        pageCalls(bridge, webView, FAQ, "copy", "{\"content\":\"ticket 42\",\"callback\":\"onCopied\"}");
        idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ticket 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("javascript:onCopied('success', \"ticket 42\")", shadowOf(webView).getLastLoadedUrl());
    }

    // A page of another site, opened from a banner's web link, gets no answer from the bridge:
    // its Api.startPage({page: 1}) opens nothing
    @Test
    public void otherSitesPageIsNotAnswered() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        BannerJumpManager.bannerJump(home, "https://news.example/story.html");
        BaseH5Activity web = Screens.next(home, BaseH5Activity.class);
        WebView webView = (WebView) web.findViewById(R.id.webView);
        assertEquals("https://news.example/story.html", webView.getUrl());

        pageCalls(shadowOf(webView).getWebChromeClient(), webView, webView.getUrl(), "startPage", "{\"page\":1}");
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /** Opens the FAQ from the settings screen, as the user does. */
    private static BaseH5Activity openFaq() {
        UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
        settings.findViewById(R.id.tv_faq).performClick();
        return Screens.next(settings, BaseH5Activity.class);
    }

    /**
     * What the page's Api.method(param) does: a prompt() with the call and the page's url (the
     * one the WebView shows, not the javascript: url of the injection), which the bridge answers.
     */
    private static String pageCalls(WebChromeClient bridge, WebView webView, String page, String method, String param) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        bridge.onJsPrompt(webView, page, "melreto-bridge:{\"method\":\"" + method + "\",\"param\":" + param + "}",
                "", result);
        return result.getStringResult();
    }
}
