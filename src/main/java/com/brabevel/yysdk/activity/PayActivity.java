/*
 * Shows the payment page named by the "url" extra in a full-screen WebView with JavaScript on. Web
 * links load in place, while any other scheme is handed to the system as an ACTION_VIEW intent.
 */
package com.brabevel.yysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付页面：打开 url，返回或关闭后回到游戏，游戏 onResume3 时查询订单
 */
public class PayActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load http and https pages itself.
                    return false;
                }
                // weixin://、alipays:// 等支付应用地址交给系统打开
                try {
                    // If no app handles the scheme, the exception is caught and printed, and
                    // returning true still keeps the WebView from loading that address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
