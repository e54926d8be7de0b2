/*
 * Shows a web page chosen by the "type" intent extra in a transparent WebView, captioned by the
 * "title" extra or a default string. initIntent maps the type to a page path and passes it through
 * ServerBase.url. A LoadTask then shows a looping loading animation, starts the load and hides the
 * animation again. initView must run before initIntent, because initMainView sets the default
 * caption that a given title replaces.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class LicenceActivity extends Base2Activity {
	/**************************************存储数据********************************************/
	private WebView mWebView = null ;
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private String mTitle = null ;
	private String mType = null ;
	/**
	 * Built by initIntent and read by LoadTask, so the task must start after initIntent.
	 */
	private String mUrl = null ;
	/*************************************底层逻辑********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_licence);
		initView();
		initIntent();
		// Started last, once both the views and the URL exist.
		new LoadTask().execute(); 
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		if(intent != null){
			mTitle = intent.getStringExtra("title");
			mType = intent.getStringExtra("type");
		}
		if(mTitle != null){
			setCaption(mTitle);
		}else{
			setCaption(R.string.licence_title);
		}
		
		// A missing type becomes "licence", and any type not matched below also ends on the
		// licence page.
		if(mType == null){
			mType = "licence" ;
		}
		
		if(mType.equals("aboutus")){
			mUrl = "http://www.vendor.example/web/aboutus/";
		}else if(mType.equals("disclaimer")){
			mUrl = "http://www.vendor.example/web/disclaimer/";
		}else if(mType.equals("after-service")){
			mUrl = "http://www.vendor.example/web/after-service/";
		}else if(mType.equals("contact")){
			mUrl = "http://www.vendor.example/web/contact/";
		}else if(mType.equals("common-question")){
			mUrl = "http://www.vendor.example/web/common-question/";
		}else{
			mUrl = "http://www.vendor.example/web/licence/";
		}
		// Passed through ServerBase.url before loading.
		mUrl = com.welnenix.yangsheng.service.ServerBase.url(mUrl);
	}
	
	/*******************************************页面控件操作*****************************************/
	private void initView(){
		initMainView();
		initLoopView();
	}
	private void initMainView(){
		// Default caption; initIntent runs afterwards and replaces it when a title extra is
		// present.
		setCaption(R.string.licence_title);
		mWebView = (WebView)findViewById2(R.id.software_licence);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Colour 0 with background alpha 0 makes the WebView transparent, so the layout behind it
		// shows through.
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0);
		// UTF-8 is used for pages that do not state their own encoding.
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
	}
	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopImageView = (ImageView) mLoopLayout
		.findViewById(R.id.loop_view);
		// The cast requires the loop image's drawable to be an AnimationDrawable.
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView.getDrawable();
	}
	private void readyDoTask(int hintId) {
		mLoopLayout.setVisibility(View.VISIBLE);
		// A hint id of 0 keeps whatever hint text the layout already shows.
		if (hintId != 0) {
			mLoopHint.setText(hintId);
		}
		mLoopAnimationDrawable.start();
	}
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
	}
	/**********************************************功能类*********************************************/
	private class LoadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading overlay with the online loading hint before the background step
			// runs.
			readyDoTask(R.string.online_loading);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mWebView.loadUrl(mUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stops the animation and hides the overlay once the background step returns.
			endDoTask();
			super.onPostExecute(result);
		}
		
	}

}
