/*
 * Shows a web page whose URL arrives as an intent extra keyed by the app's package name, with
 * JavaScript on and cached copies preferred over the network. The on-screen return button and the
 * hardware back key both step back through page history first and close the screen only when none
 * remains. Downloads of Android package files go to DownloadFileUtils; any other download is
 * handed to an external viewer.
 */
package com.welnenix.yangsheng.jiuyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.util.DownloadFileUtils;

public class WebViewActivity extends Activity {

	private WebView browser;
	private ProgressBar pgBar;

	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView is called.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.weblayout);
		Button ibReturn = (Button) findViewById(R.id.id_btn_return);
		ibReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browser.canGoBack()) {
					browser.goBack();
				} else {
					finish();
				}
			}
		});
		browser = (WebView) findViewById(R.id.news_webkit);
		WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);
		// A cached copy is used even when expired; the network is used only when nothing is
		// cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		browser.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link navigation inside this WebView instead of
				// opening another app.
				return false;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			public void onPageFinished(WebView view, String url) {

			}

			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				Toast.makeText(getBaseContext(), "对不起，网页加载失败！", Toast.LENGTH_SHORT).show();
			}
		});

		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		String newUrl = getIntent().getExtras().getString(this.getPackageName());
		browser.loadUrl(newUrl);

		browser.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Matched by the exact APK MIME type; anything else, including a null type, takes
				// the VIEW intent path.
				if (mimetype != null && mimetype.equals("application/vnd.android.package-archive")) {
					DownloadFileUtils mDownloadFileUtils = new DownloadFileUtils(
							WebViewActivity.this, url);
					mDownloadFileUtils.downLoad();
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open while history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
			browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
