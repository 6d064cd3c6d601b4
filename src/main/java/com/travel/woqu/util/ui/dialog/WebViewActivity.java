/*
 * Screen showing one web page. initBody reads the title and url extras, adds a back button, and
 * returns a WebView loading that url as the body. dispose destroys the WebView.
 */
package com.travel.woqu.util.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.travel.woqu.util.ui.activity.RootActivity;

/**
 * 网页页面，Intent 参数 "url"、"title"
 */
public class WebViewActivity extends RootActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    private WebView webView = null;

    @Override
    public View initBody(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        addLeftBtn(getBackBtnBg(), -1);

        webView = new WebView(this);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
        return webView;
    }

    @Override
    public void dispose() {
        // Frees the WebView's resources; the view must not be used after this.
        webView.destroy();
    }
}
