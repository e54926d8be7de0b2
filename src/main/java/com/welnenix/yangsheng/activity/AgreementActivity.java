/*
 * Shows the doctor licence agreement page in a WebView built in code, with JavaScript enabled,
 * under the agreement caption.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.welnenix.yangsheng.R;

public class AgreementActivity extends Base2Activity{

	/**
	 * The address goes through ServerBase.url once, when the field is initialized.
	 */
	private String url = com.welnenix.yangsheng.service.ServerBase.url("http://www.licence-host.example/web/licence/doctor.html");
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCaption(R.string.agreement_details);
		WebView webView = new WebView(this);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView2(webView);
		
	}

}
