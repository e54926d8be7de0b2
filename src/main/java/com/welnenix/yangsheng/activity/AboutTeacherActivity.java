/*
 * Loads a doctor's profile page into a WebView. The URL is the mobile server base plus a fixed
 * path with the user name of a static DoctorDatumItem appended as the query value.
 * setDoctorDatumItem must be called before the activity is created, because onCreate dereferences
 * mItem.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.DoctorDatumItem;

public class AboutTeacherActivity extends Base2Activity{
	
	private WebView mWebView = null;
	private String WEBVIEW_URL = null;
	/**
	 * Static, so it is shared by every instance, and the last value set wins.
	 */
	private static DoctorDatumItem mItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView2(R.layout.about_teacher);
		
		setCaption(mContext.getResources().getString(R.string.teacher_info));
		WEBVIEW_URL = WebService.URL_MOBILE_SERVER + 
				"doctor/famousDoctorInf.php?username=";
		mWebView = (WebView) findViewById2(R.id.master_webview);
		mWebView.loadUrl(WEBVIEW_URL + mItem.getmUserName());
		mWebView.getSettings().setBlockNetworkImage(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
    public static void setDoctorDatumItem(DoctorDatumItem Item) {
    	mItem = Item;
    }
	

}
