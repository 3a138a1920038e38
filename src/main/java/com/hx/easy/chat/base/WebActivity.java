/*
 * Activity that shows one web page. It reads the url and title extras, sets up the title bar with
 * back and without settings, and loads the url in a WebView with JavaScript on. The progress bar
 * is hidden when a page finishes loading.
 */
package com.hx.easy.chat.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hx.easy.chat.R;

/**
 * 网页，参数 url 与 title
 */
public class WebActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The layout is set first because initTitleBar looks up the title bar views by id.
        initTitleBar(true, getIntent().getStringExtra("title"), false);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_processbar);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
