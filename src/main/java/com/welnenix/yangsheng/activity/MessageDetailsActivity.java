/*
 * Shows one push message, with its text in a TextView and contentUrl loaded in a WebView with
 * JavaScript and zoom enabled. When opened with a "whichclick" extra, it marks the stored push
 * list as read.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.PushMessageUtils;

import java.util.HashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class MessageDetailsActivity extends Base2Activity{
	private WebView webView;
	private String mContent;
	private TextView mText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_message_content);
		setCaption(R.string.message_content);
		 Intent intent = getIntent();
		 String contentUrl = intent.getStringExtra("contentUrl");
		 String content = intent.getStringExtra("content");
		 String wherecome = intent.getStringExtra("whichclick");
		 if(wherecome!=null){
			 List<HashMap<String, Object>> list = PushMessageUtils.getPushList(this);
			 PushMessageUtils.setReadable(this, list);
		 }
		 Bundle bundle = intent.getExtras();
		 String notification = bundle.getString("notification");
		 // When opened from a notification, the JPush alert text replaces the "content" extra.
		 if(notification!=null){
			 mContent=bundle.getString(JPushInterface.EXTRA_ALERT);
			 content=mContent;
		 }
		 webView = (WebView) findViewById2(R.id.webview_message_content);
		 mText=(TextView) findViewById2(R.id.text_message_message_content);
		 // The text is hidden only when there is a URL and no notification alert. For example, a
		 // notification that has a URL shows both the text and the page.
		 if(!TextUtils.isEmpty(contentUrl)&&mContent==null){
			 mText.setVisibility(View.GONE);
		 }else{
			 mText.setVisibility(View.VISIBLE);
			 mText.setText(content);
		 }
		 webView.getSettings().setJavaScriptEnabled(true);  
		 webView.getSettings().setSupportZoom(true);
		 // A plain WebViewClient keeps link navigation inside this WebView.
		 webView.setWebViewClient(new WebViewClient());
		 webView.loadUrl(contentUrl);
	}
}
