package com.torrivel.mall;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a WebView: "URL" is loaded as an address, otherwise "DATA" as an HTML string;
 * "TITLE" goes into the toolbar.
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebView = findViewById(R.id.web_view);
        // Keeps links and redirects inside this screen instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        setCenterTitle(extras.getString(Constants.Keys.TITLE));
        String url = extras.getString(Constants.Keys.URL);
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadDataWithBaseURL(null, extras.getString(Constants.Keys.DATA), "text/html", "utf-8", null);
        }
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }
}
