/*
 * onCreate reads the URL and loads it. The WebChromeClient's progress drives the bar. goBack and
 * onKeyDown share one rule: step back through the WebView history while there is any, and
 * otherwise leave the screen.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welnenix.yangsheng.R;

/**
 * Shows a shop article (an advert of type 7) in a WebView. The URL comes in the Bundle extra
 * "urlbundle" under "url". The back button and the back key go back in the page history first.
 */
public class ArticleActivity extends Activity {
	private WebView mWebView;
	private ProgressBar mProgress;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article);

		mProgress = (ProgressBar) findViewById(R.id.article_progress);
		// WebChromeClient reports progress from 0 to 100, so this maximum makes each reported
		// value fill the bar directly.
		mProgress.setMax(100);
		mWebView = (WebView) findViewById(R.id.article_view);
		findViewById(R.id.article_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load each followed link itself, so links stay
				// inside this screen.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// At 100 the page has finished loading and the bar is removed. Any lower value
				// shows it again.
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		String url = null;
		Bundle bundle = getIntent().getBundleExtra("urlbundle");
		if (bundle != null) {
			url = bundle.getString("url");
		}
		// Without a URL there is nothing to show, so the screen closes, and the return skips
		// loadUrl.
		if (url == null || url.length() == 0) {
			finish();
			return;
		}
		mWebView.loadUrl(url);
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, the key goes to the default handling, which ends the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
