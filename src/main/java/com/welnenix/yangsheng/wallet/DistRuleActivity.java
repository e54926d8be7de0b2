/*
 * Shows a web page whose screen title and URL come from the intent extras "title" and
 * "contentUrl".
 */
package com.welnenix.yangsheng.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.UiUtils;

/**
 * <p>
 * <span>@Description: </span>
 * 分销页面的活动规则页面和入驻指南页面
 * </p>
 * 
 */
public class DistRuleActivity extends WalletBaseActivity {

	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_activity_dist_rule);
		mWebView = (WebView) findViewById(R.id.rule_content);
		String title = getIntent().getStringExtra("title");
		String contentUrl = getIntent().getStringExtra("contentUrl");
		// When either extra is empty, a toast is shown, but the title is still set and the URL
		// still loaded.
		if(TextUtils.isEmpty(title)||TextUtils.isEmpty(contentUrl)){
			UiUtils.showToast(this, "参数不正确");
		}
		setTitle(title);
		mWebView.loadUrl(contentUrl);

	}
}
