/*
 * Shows a parcel-tracking web page for the carrier type and post id passed in the intent, and
 * closes itself once the page moves to its callback address. getUrl builds the query from the two
 * extras and adds DEFAULT_BACK_URL as the callback. The WebViewClient watches each navigation for
 * that same address and finishes the activity when it appears. It also shows the loading bar when
 * a page starts and hides it when the page finishes or fails.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.LoadingBar;

/**
 * 查看物流，加载到回调地址时关闭页面
 *
 */
public class ShippingActivity extends Activity {

    /**
     * The same value is sent as the callback address and matched in shouldOverrideUrlLoading, so
     * both uses depend on it.
     */
    private static final String DEFAULT_BACK_URL = "http://www.baidu.com";
    private static final String URL_HOST = "http://m.kuaidi100.com/index_all.html";

    private WebView mWebView;
    private LoadingBar mLoadingBar;
    private String mUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shipping);

        mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

        WebSettings s = mWebView.getSettings();
        s.setDefaultTextEncodingName("utf-8");
        s.setSaveFormData(false);
        s.setSupportZoom(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setAppCacheEnabled(true);

        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Enabled deliberately; the SetJavaScriptEnabled lint warning is suppressed on this
        // method.
        s.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a substring match, so any URL that contains the callback address counts.
                // Returning true stops the WebView from loading it while the activity closes.
                if (url.contains(DEFAULT_BACK_URL)) {
                    System.out.println("DEFAULT_BACK_URL");
                    finish();
                    return true;
                }
                // False lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadingBar.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingBar.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLoadingBar.hide();
            }
        });

        String type = getIntent().getStringExtra("type");
        String postid = getIntent().getStringExtra("postid");
        // Both extras are required; if either is missing, the activity logs an error and closes
        // without loading anything.
        if (type != null && postid != null) {
            mUrl = getUrl(type, postid);
            mWebView.loadUrl(mUrl);
        } else {
            Log.e(getClass().getSimpleName(), "type or postid is null!");
            finish();
        }
    }

    /**
     * Appends the values as given. For example, type "x" and postid "123" give
     * URL_HOST?type=x&postid=123&callbackurl= followed by DEFAULT_BACK_URL.
     */
    private String getUrl(String type, String postid) {
        StringBuilder sb = new StringBuilder(URL_HOST);
        sb.append("?type=").append(type);
        sb.append("&postid=").append(postid);
        sb.append("&callbackurl=").append(DEFAULT_BACK_URL);
        MyLog.logi("csl", sb.toString());
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Releases the WebView's resources along with the activity.
            mWebView.destroy();
        }
    }
    
    
}
