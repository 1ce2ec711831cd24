/*
 * Loads the address in the "url" extra into a WebView with JavaScript enabled and UTF-8 as the
 * default text encoding. The back button calls destroyActivity, and the WebView is destroyed along
 * with the page.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

/**
 * 网页页面：打开 extra "url" 的地址（首页广告）
 */
public class WebViewActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // This default applies only to pages that do not declare their own character set.
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basetitle_back) {
            destroyActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to release the view's resources; webView must not be used
        // after this call.
        webView.destroy();
    }
}
