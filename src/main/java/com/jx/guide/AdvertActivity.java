/*
 * Shows an advert page in a WebView, taking the page URL and title from the launching Intent's
 * "linkUrl" and "adTitle" extras and loading the URL only when its scheme is http or https. The
 * on-screen return icon and the hardware back key share one path: step back through the page
 * history first, and once no history is left, open MainActivity and close this screen.
 */
package com.jx.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.util.JDFStatService;
import com.jx.MainActivity;
import com.jx.R;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertActivity extends Activity implements View.OnClickListener{

	private WebView adWeb;
	private ImageView goback;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_webadvert);
		initUI();
		setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}
	
	private void initUI() {
		adWeb = (WebView)findViewById(R.id.web_advert);
		goback = (ImageView)findViewById(R.id.image_return);
		goback.setOnClickListener(this);
		title = (TextView)findViewById(R.id.text_title);
	}

	/**
	 * Runs after initUI because it writes into the views that method looks up. Installing a plain
	 * WebViewClient makes followed links load inside this WebView.
	 */
	private void setData() {
		Intent intent = getIntent();
        String adUrl = intent.getStringExtra("linkUrl");
        String mTitle = intent.getStringExtra("adTitle");
        title.setText(mTitle == null?"":mTitle);
        adWeb.getSettings().setJavaScriptEnabled(true);
        adWeb.getSettings().setAllowFileAccess(false);
        adWeb.setWebViewClient(new WebViewClient());
        if (isWebUrl(adUrl)) {
            adWeb.loadUrl(adUrl);
        }
	}

	/**
	 * A null or schemeless value yields false. The scheme test ignores case, so "HTTPS" passes,
	 * while a value starting "file:" gives scheme "file" and is rejected, which leaves the WebView
	 * blank.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	public void onClick(View v) {
		gotoBack();
	}

	private void gotoBack() {
		if(adWeb.canGoBack()) {
			adWeb.goBack();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			System.out.println("ad---jump----" + System.currentTimeMillis());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here so the default finish-only behaviour never skips the history walk
		// and the jump to MainActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
