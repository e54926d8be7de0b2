/*
 * Popup pages call into their host through this contract to show or hide themselves, quit the app,
 * and pass commands and results back.
 */
package com.welnenix.yangsheng.model;

import android.app.Activity;

import com.welnenix.yangsheng.activity.MainPopupPage;

/**
 * 弹出页面的宿主接口：弹出、隐藏页面，退出，以及页面与宿主之间的动作传递
 */
public interface IPopupView {

	void popupView(MainPopupPage page);

	/**
	 * @param direction 滑入方向
	 * @param bCannotSlideThroughTop 是否不能从顶部滑过
	 */
	void popupView(MainPopupPage page, int direction, boolean bCannotSlideThroughTop);

	/**
	 * @return 页面被隐藏时返回 true
	 */
	boolean hideView(MainPopupPage page);

	void exitApp();

	/**
	 * cmd names the action, and args carries any number of string parameters for it.
	 */
	void doAction(String cmd, String... args);

	void onActionResult(Activity requestActivity, String action, Object actionResult);
}
