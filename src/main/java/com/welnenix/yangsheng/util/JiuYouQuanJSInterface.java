/*
 * Bridge methods exposed to JavaScript in a WebView. Only onBack acts, finishing the held Activity
 * when one was given; the other two do nothing.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JiuYouQuanJSInterface  {
	
	private Activity activity;
	
	public JiuYouQuanJSInterface (Activity activity) {
		this.activity = activity;
	}
	
	@JavascriptInterface 
	public void onLogin() {
		
	}
	
	@JavascriptInterface 
	public void onBack() {
		if (activity != null) {
			activity.finish();
		}
	}
	
	@JavascriptInterface 
	public void isCapture(boolean isCapture) {
		
	}
  	
}
