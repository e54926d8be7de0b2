/*
 * Hosts one MainPopupPage inside the pager that Base2TabActivity builds, and forwards title,
 * caption, background, toast, shake-message, input-method and view lookups to that page rather
 * than to the base class's own title bar. onCreate hides the inherited title view, then builds the
 * page list. When getCanBeSlide returns true, the page sits between two empty MainPage instances,
 * and selecting either one finishes the activity. Content is placed into the page's
 * R.id.layout_container through setContentView2, and findViewById2 searches only inside that page.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.R;

import java.util.ArrayList;
import java.util.List;

public class Base2Activity extends Base2TabActivity {
	
	public static void setCaller(Activity act) {
	}

	private MainPopupPage mMainPage = null;
	Context mContext = null;
	Activity mActivity = null;
	List<MainPage> mPageList = null;
    /**
     * Read only through getCanBeSlide; while it is false the pager holds just the main page and
     * onPageSelected does nothing.
     */
    private boolean mbCanBeSlide = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		// Calls the base version directly, because this class's override forwards to mMainPage,
		// which is still null until initMainView runs.
		super.setTitleVisibility(View.GONE);
		initMainView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycle();
	}
	
    protected boolean getCanBeSlide() {
		return mbCanBeSlide;
	}

	private void initMainView() {
		mMainPage = new MainPopupPage(this);
		
		mPageList = new ArrayList<MainPage>();
		if (! getCanBeSlide()) {
			mPageList.add(mMainPage);
			// Index 0 is the only page, so the pager has nothing to swipe to.
			super.setViewList(null, mPageList, 0);
		}
		else {
			// empty pages on both sides; sliding to either of them finishes the activity
			MainPage  leftPage = new MainPage(this);
			MainPage  rightPage = new MainPage(this);
			super.setBackgroundColor2(Color.TRANSPARENT);
			mPageList.add(leftPage);
			mPageList.add(mMainPage);
			mPageList.add(rightPage);
			
			// Index 1 opens on the middle entry, the main page, so a swipe either way lands on an
			// empty page.
			super.setViewList(null, mPageList, 1);
		}
	}
	
	@Override
	protected void setTitleVisibility(int visibility) {
		// Title and caption go to the page's own header, not to Base2TabActivity's title view,
		// which onCreate hid.
		mMainPage.setTitleVisibility(visibility);
	}
	
	@Override
	protected void setCaption(int res) {
		mMainPage.setCaption(res);
	}
	
	@Override
	protected void setCaption(String txt) {
		mMainPage.setCaption(txt);
	}
	
	public void setContentView2(int id) {
	    LinearLayout layout = (LinearLayout) findViewById2(R.id.layout_container);
	    // Attaches the inflated layout to the container immediately, because attachToRoot is true.
	    // Inflated with the activity, where an android:onClick of the layout finds its method.
	    LayoutInflater.from(this).inflate(id, layout, true);
	}
	
	public void setContentView2(View view) {
		LinearLayout layout = (LinearLayout) findViewById2(R.id.layout_container);
		// The view fills the container in both directions.
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void setBackground2(Drawable background) {
		mMainPage.setBackground2(background);
	}
	
	protected void setSaveButtonClickListener(View.OnClickListener listener) {
		// The save button becomes visible as soon as a listener is attached, so callers need no
		// separate show call.
		View v = findViewById2(R.id.button_save);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(listener);
	}
	
	protected void setSaveButtonText(int resId) {
		Button v = (Button)findViewById2(R.id.button_save);
		v.setText(resId);
	}
	
	@Override
	protected void onPageSelected(int position) {
		if (! this.getCanBeSlide()) {
			return;
		}
		// Only index 1 is the real page. Base2TabActivity calls this hook once during setViewList
		// with the starting index 1, so the activity is not finished at start; a later selection
		// of 0 or 2 finishes it.
		if (position != 1) {
			finish();
		}
	}

	public View findViewById2(int id) {
		// Looks up ids only within the main page's view tree, so ids in the activity's outer
		// layout are not found here.
		return mMainPage.findViewById(id);
	}
	
	protected void hideInputMethod() {
		mMainPage.hideInputMethod();
	}
	
	protected void showToast(int id) {
		mMainPage.showToast(id);
	}
	
	protected void showToast(String msg) {
		mMainPage.showToast(msg);
	}
	
	protected void shakeMessage(int res, View view) {
		mMainPage.shakeMessage(res, view);
	}
	protected void shakeMessage(String message, View view) {
		mMainPage.shakeMessage(message, view);
	}
	private void recycle() {
		 
	}
}
