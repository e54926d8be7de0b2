/*
 * Hosts a MainServiceCentrePage under a titled screen with a visible back control, and forwards
 * the start, resume, stop and destroy callbacks to that page.
 */
package com.syrodex.acupoint;

import android.os.Bundle;
import android.view.View;

import com.welnenix.yangsheng.activity.MainServiceCentrePage;

public class ServiceCentreActivity extends BaseActivity{
	private MainServiceCentrePage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackVisibility(View.VISIBLE);
		setTitle("服务中心");
		page=new MainServiceCentrePage(this);
		setContentView(page);
	}
	
	/**
	 * The page is built in onCreate, so it already exists when these forwarded callbacks run.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		page.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		page.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		page.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		page.onDestroy();
	}

}
