/*
 * Wraps an AlertDialog that is shown as soon as it is constructed and whose window content is
 * replaced by window_alert_dialog; the setters then fill in the title, the message and a vertical
 * stack of buttons. Button order in buttonLayout follows call order: setPositive1Button appends,
 * setPositive2Button inserts at index 1, and setNegativeButton picks its index from the current
 * child count. Buttons get only the caller's click listener, so closing the dialog is left to the
 * caller through dismiss().
 */
package com.welnenix.yangsheng.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.PubFunc;

@SuppressLint("ResourceAsColor")
public class MyAlertDialog {

	private Activity mActivity;
	private AlertDialog mAlertDialog;
	private TextView mTitleView;
	private TextView mMessageView;
	private LinearLayout mButtonLayout;

	/**
	 * Horizontal margin for added buttons; nothing here changes it from 0, so buttons span the
	 * full width.
	 */
	private int mMargins = 0;

	public MyAlertDialog(Activity act) {
		this.mActivity = act;
		mAlertDialog = new AlertDialog.Builder(act).create();
		// The dialog is shown first; the custom layout is then set on its window, and the lookups
		// below search that layout.
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.window_alert_dialog);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_popup_anim);
		mTitleView = (TextView) window.findViewById(R.id.title);
		mMessageView = (TextView) window.findViewById(R.id.message);
		mButtonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
	}

	/**
	 * show title
	 * 
	 * @param stringId
	 */
	public void setTitle(int stringId) {
		mTitleView.setText(stringId);
		// Each text setter also sets its view VISIBLE, so the view appears even if the layout
		// starts it hidden.
		mTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * show title
	 * 
	 * @param str
	 */
	public void setTitle(String str) {
		mTitleView.setText(str);
		mTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * show message
	 * 
	 * @param stringId
	 */
	public void setMessage(int stringId) {
		mMessageView.setText(stringId);
		mMessageView.setVisibility(View.VISIBLE);
	}

	/**
	 * show message
	 * 
	 * @param str
	 */
	public void setMessage(String str) {
		mMessageView.setText(str);
		mMessageView.setVisibility(View.VISIBLE);
	}

	/**
	 * positive1 button
	 * @param text
	 * @param listener
	 */
	public void setPositive1Button(String text, View.OnClickListener listener) {
		Button button = new Button(mActivity);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The bottom margin of 10 is in raw pixels, unlike the dip-converted margins used for the
		// other buttons.
		params.setMargins(mMargins, 0, mMargins, 10);
		button.setLayoutParams(params);
		setButtonContent(button, R.drawable.list_item_bg, text);
		button.setOnClickListener(listener);
		mButtonLayout.addView(button);
	}

	/**
	 * positive button
	 * @param stringId
	 * @param listener
	 */
	public void setPositive1Button(int stringId, View.OnClickListener listener) {
		setPositive1Button(mActivity.getString(stringId), listener);
	}
	
	/**
	 * positive2 button
	 * @param text
	 * @param listener
	 */
	public void setPositive2Button(String text,
			View.OnClickListener listener) {
		Button button = new Button(mActivity);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(mMargins,PubFunc.formatDipToPx(mActivity, 10), mMargins, 0);
		button.setLayoutParams(params);
		setButtonContent(button, R.drawable.blue_button, text);
		button.setOnClickListener(listener);
		// Index 1 places this button second. addView at index 1 needs the layout to already hold
		// at least one child, such as a button added by setPositive1Button.
		mButtonLayout.addView(button, 1);
	}

	/**
	 * @param button
	 * @param resid
	 * @param text
	 */
	private void setButtonContent(Button button, int resid, String text) {
		button.setBackgroundResource(resid);
		button.setTextColor(mActivity.getResources().getColor(R.color.black));
		// setTextSize with a bare number uses scaled pixels, so button text is 20sp.
		button.setTextSize(20);
		button.setText(text);
	}

	/**
	 * positive2 button
	 * @param stringId
	 * @param listener
	 */
	public void setPositive2Button(int stringId, View.OnClickListener listener) {
		setPositive2Button(mActivity.getString(stringId), listener);
	}

	/**
	 * negative button
	 * 
	 * @param text
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		Button button = new Button(mActivity);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		setButtonContent(button, R.drawable.yellow_button, text);
		button.setOnClickListener(listener);
		// Placement depends on the current child count. With two children (for example positive1
		// then positive2), the negative button goes third with a 20dp top margin. With one child
		// it goes second with the same margin. With zero, or three or more, it is appended with no
		// margin. A divider from setLine counts as a child too.
		if (mButtonLayout.getChildCount() == 2) {
			params.setMargins(mMargins, PubFunc.formatDipToPx(mActivity, 20), mMargins, 0);
			button.setLayoutParams(params);
			mButtonLayout.addView(button, 2);
		} else if (mButtonLayout.getChildCount() == 1) {
			params.setMargins(mMargins, PubFunc.formatDipToPx(mActivity, 20), mMargins, 0);
			button.setLayoutParams(params);
			mButtonLayout.addView(button, 1);
		} else {
			button.setLayoutParams(params);
			mButtonLayout.addView(button);
		}
	}

	/**
	 * negative button
	 * @param stringId
	 * @param listener
	 */
	public void setNegativeButton(int stringId, View.OnClickListener listener) {
		setNegativeButton(mActivity.getString(stringId), listener);
	}

	/**
	 * show devider line
	 */
	public void setLine() {
		View v = new View(mActivity);
		// A full-width view 1 pixel high, with 10px side margins, serves as the divider; it is
		// appended, so it raises the child count that setNegativeButton checks.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		params.setMargins(10, 0, 10, 0);
		v.setLayoutParams(params);
		v.setBackgroundColor(mActivity.getResources().getColor(R.color.devider_line_color));
		mButtonLayout.addView(v);
	}

	/**
	 * dismiss dialog
	 */
	public void dismiss() {
		mAlertDialog.dismiss();
	}
}
