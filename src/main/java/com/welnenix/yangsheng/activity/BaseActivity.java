/*
 * Hosts a full-screen content container and a sliding MyScrollView overlay that holds at most one
 * MainPopupPage at a time. Subclasses put their content in with setBaseView and open popups with
 * showPopupPage, which goes through mIPopupView to load the page into the scroll view and resume
 * it. The current popup follows the activity: onResume and onStop are passed on to it, and the
 * back key closes it while the overlay is shown. The container background comes from ConfigUtil
 * and is refreshed through a registered observer until a subclass sets its own background. Each
 * instance is added to MyActivityManager in onCreate and removed in onDestroy.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.model.IScrollViewGone;
import com.welnenix.yangsheng.model.ISysBackground;
import com.welnenix.yangsheng.model.MyActivityManager;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.view.MyScrollView;

public class BaseActivity extends FragmentActivity implements IScrollViewGone {
	// 屏幕宽度
	private int mScreenWidth = 0;

	private FrameLayout mContainerLayout = null;
	// 底层最外层scrollview
	private MyScrollView mBaseScrollView = null;
	// 当前弹出的页面
	private MainPopupPage mPopupPage = null;
	protected MenuItemClink mItemClink = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout supplies both layout_container and scrollView, and initView looks both
		// up, so it must run after this inflation.
		super.setContentView(R.layout.activity_base);

		initView();

		// Registered so that background changes made elsewhere reach notifyChanged; onDestroy
		// deregisters it.
		ObersverManager.getInstance().registObersver(mISysBackground);
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPopupPage != null) {
			mPopupPage.onResume();
		}
	}

	@Override
	protected void onStop() {
		// The popup is stopped before the activity's own onStop runs.
		if (mPopupPage != null) {
			mPopupPage.onStop();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
        MyActivityManager.getInstance().removeActivity(this);

		ObersverManager.getInstance().deregistObersver(mISysBackground);
		recycle();

		super.onDestroy();
	}

	ISysBackground mISysBackground = new ISysBackground() {

		@Override
		public void notifyChanged() {
			ConfigUtil.resetBackground(BaseActivity.this, mContainerLayout);
		}

	};

	@SuppressLint("NewApi")
	protected void setBackground2(Drawable background) {
		// Deregistering keeps later background notifications from overwriting the drawable set
		// here.
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		recycle();
		// View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mContainerLayout.setBackground(background);
		} else {
			mContainerLayout.setBackgroundDrawable(background);
		}
	}

	protected void setBackgroundColor2(int color) {
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		mContainerLayout.setBackgroundColor(color);
	}

	private void recycle() {
	}

	protected void setBaseView(View v) {
		// page包裹层，布局唯一
		mContainerLayout.removeAllViewsInLayout();
		if (v != null) {
			mContainerLayout.addView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private void setScrollView(View v) {
		// page包裹层，布局唯一
		mBaseScrollView.removeAllViewsInLayout();
		if (v != null) {
			mBaseScrollView.addView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Any running scroll animation is cut short before resumeShow is called for the newly
			// added page.
			mBaseScrollView.abortAnimation();
			mBaseScrollView.resumeShow();
		}
	}

	protected boolean onPreKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the popup only while the overlay is visible and returns true so the
			// activity ignores the key; otherwise control falls through to default and false is
			// returned.
			if (mBaseScrollView.isShown()) {
				mIPopupView.hideView(mPopupPage);
				return true;
			}

		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 优先级Page >Activity
		return onPreKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode,
				event);
	}

	private void initView() {
		// The screen width must be known before initScrollView passes it to the scroll view.
		initScreenSize();
		initBaseView();
		initScrollView();
	}

	// 设备屏幕大小初始化
	private void initScreenSize() {
		WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(
				WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
	}

	private void initBaseView() {
		// page包裹层，布局唯一
		mContainerLayout = (FrameLayout) super
				.findViewById(R.id.layout_container);
		ConfigUtil.initBackground(this, mContainerLayout);
	}

	private void initScrollView() {
		mBaseScrollView = (MyScrollView) super.findViewById(R.id.scrollView);
		// With this set, beanGone is called when the scroll view disappears.
		mBaseScrollView.setOnDisappearListener(this);
		mBaseScrollView.initScrollViewLocation(mScreenWidth);
	}

	// IScrollViewGone接口方法
	@Override
	public void beanGone(View view) {
		// Stops and clears the popup once its overlay has gone.
		stopPopupPage();
	}

	public void onGlobalLayoutReady() {

	}

	IPopupView mIPopupView = new IPopupView() {

		@Override
		public void popupView(MainPopupPage page) {
			// This one-argument form always opens horizontally.
			popupView(page, MyScrollView.HORIZONTAL_DIRECTION, true);
		}

		@Override
		public void popupView(MainPopupPage page, int direction,
				boolean bCannotSlideThroughTop) {
			// A null page is ignored. If a popup is already shown, it is stopped and replaced.
			// Otherwise the page is shown directly.
			if (page != null) {
				if (mPopupPage != null) {
					// 停止原有的
					mPopupPage.onStop();
					// 添加到scrollView
					mPopupPage = page;
					mBaseScrollView.setDirection(direction);
					mBaseScrollView.setTop(true);
					setScrollView(mPopupPage);
					mPopupPage.onResume();
				} else {
					// 添加到scrollView
					mPopupPage = null;
					mPopupPage = page;
					mBaseScrollView.setDirection(direction);
					mBaseScrollView.setTop(true);
					setScrollView(mPopupPage);
					mPopupPage.onResume();
				}
			}
		}

		@Override
		public boolean hideView(MainPopupPage page) {
			boolean bHide = false;

			// Compared by identity, so a page that is not the current popup is left alone and
			// false is returned.
			if (mPopupPage == page) {
				// mPopupPage is already null by the time the overlay hides, so a later beanGone
				// call finds nothing to stop.
				stopPopupPage();

				if (mBaseScrollView.isShown()) {
					int w = mBaseScrollView.getWidth();
					int h = mBaseScrollView.getHeight();
					mBaseScrollView.hideView(w, h);
				}
				bHide = true;
			}
			return bHide;
		}

		@Override
		public void exitApp() {
			MyApp.getInstance().exitLogin(BaseActivity.this);
		}

		@Override
		public void doAction(String cmd, String... args) {
			// Passed on to doPopupViewAction, which does nothing unless a subclass overrides it.
			doPopupViewAction(cmd, args);
		}

		@Override
		public void onActionResult(Activity requestActivity, String action,
				Object actionResult) {
			// Results reach only the current popup and are dropped when none is open.
			if (mPopupPage != null) {
				mPopupPage.onActionResult(requestActivity, action, actionResult);
			}
		}
	};

	IPopupView getIPopupView() {
		return mIPopupView;
	}

	/**
	 * Does nothing when no popup is shown. Otherwise it stops and clears the page.
	 */
	private void stopPopupPage() {
		if (mPopupPage != null) {
			// 停止原有的
			mPopupPage.onStop();
			mPopupPage = null;
		}
	}

	protected void doPopupViewAction(String cmd, String... args) {

	}

	protected void showPopupPage(MainPopupPage pp) {
		// Gives the page this callback so it can hide itself or send actions back to the activity.
		pp.setIPopupView(mIPopupView);
		mIPopupView.popupView(pp);
	}

	protected boolean popupPageIsShown() {
		// True only when a page is set and its view is shown.
		return mPopupPage != null && mPopupPage.isShown();
	}

	public MenuItemClink getmItemClink() {
		return mItemClink;
	}

	public void setmItemClink(MenuItemClink mItemClink) {
		this.mItemClink = mItemClink;
	}

	public interface MenuItemClink {
		void onCustomItemClick(String mContent);
	}
}
