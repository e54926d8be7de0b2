/*
 * Shows an advert page in a WebView, taking the URL and title from the launching Intent's
 * "linkUrl" and "adTitle" extras, and pairs JDFStatService calls with onResume and onPause. Both
 * the return image and the hardware back key go through gotoBack. gotoBack walks back through the
 * page history first, and only when none is left does it open NewMainActivity and close this
 * screen.
 */
package com.syrodex.acupoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.util.JDFStatService;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertActivity extends Activity implements View.OnClickListener{

	private ImageView goback;
	private TextView title;
	private WebView adWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webadvert);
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
		adWeb = (WebView) findViewById(R.id.web_advert);
		goback = (ImageView) findViewById(R.id.image_return);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		}
	
	private void setData() {
		Intent intent = getIntent();
		String adUrl = intent.getStringExtra("linkUrl");
		String mTitle = intent.getStringExtra("adTitle");
		title.setText(mTitle == null ? "" : mTitle);
		adWeb.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to an external browser, which is what gives gotoBack a history to walk.
		adWeb.setWebViewClient(new WebViewClient());
		adWeb.loadUrl(adUrl);
	}

	@Override
	public void onClick(View v) {
		gotoBack();
	}

	private void gotoBack() {
		if (adWeb.canGoBack()) {
			adWeb.goBack();
		} else {
			startActivity(new Intent(AdvertActivity.this, NewMainActivity.class));
			System.out.println("ad---jump----" + System.currentTimeMillis());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default finish cannot bypass the history walk
		// and the NewMainActivity jump.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
