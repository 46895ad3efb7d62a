/*
 * Shows a web page. The title bar takes the "title" extra and the left button finishes the
 * activity. A WebView with JavaScript enabled loads the "url" extra.
 */
package com.galrirex.galrirex.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.galrirex.galrirex.R;

/**
 * 网页：标题栏显示 title，WebView 打开 url
 */
public class CommonWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        ((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
