/*
 * Builds a dialog shell from a fixed layout with a title bar, a content area and an action row of
 * confirm and cancel buttons, and subclasses fill it by overriding the hook methods. onCreate sets
 * the layout. Then initView finds the views, asks showCancelButton and showConfirmButton which
 * buttons to keep, and attaches whatever onCreateTitleView and onCreateContentView return. Then
 * setListeners wires the buttons and a layout watcher, and initSize sets the window width. The
 * hooks run inside onCreate, so any subclass field they read must be set before the dialog is
 * first shown.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;

import com.welnenix.yangsheng.R;

/**
 * 通用自定义对话框
 * 
 */
public class CustomDialog extends Dialog {
	private ViewGroup mTitleBar;
	private View mContentDivider;
	private ViewGroup mContentBar;
	private View mActionContainer;
	private Button mConfirmButton;
	private Button mCancelButton;
	private View mBottomDivider;
	private View mDialogContainer;

	/**
	 * Receives only confirm clicks, as BUTTON_POSITIVE; the cancel button calls cancel() and never
	 * reaches this listener.
	 */
	private DialogInterface.OnClickListener mListener;

	public CustomDialog(Context context) {
		super(context, R.style.Theme_Dialog_Custom);
		// Touching outside does not dismiss by default; MenuDialog turns this back on after
		// calling super.onCreate.
		setCanceledOnTouchOutside(false);
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Works only once initView has found the container, that is after onCreate; before that the
	 * call does nothing.
	 */
	protected void setBackground(int resId) {
		if (mDialogContainer != null) {
			mDialogContainer.setBackgroundResource(resId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wallet_dialog_custom);

		// Order matters: setListeners and initSize use the views and window that setContentView
		// and initView have prepared.
		initView();

		setListeners();

		initSize();
	}

	private void setListeners() {
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		
		// Runs on every global layout pass and caps the whole dialog at 65% of the display height
		// by shrinking only the content bar. Example: a 2000 px display gives a cap of 1300, so a
		// 1500 px dialog with an 800 px content bar sets the bar to 600.
		mDialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				final int actualHeigth = mDialogContainer.getHeight();
				WindowManager wm = CustomDialog.this.getWindow().getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);

				final int maxHeigth = (int) (0.65 * dm.heightPixels);
				if (actualHeigth>maxHeigth) {
					// 缩减BodyBar高度
					int bodyHeight = mContentBar.getHeight();
					ViewGroup.LayoutParams lParams = mContentBar.getLayoutParams();
					lParams.height = bodyHeight-(actualHeigth-maxHeigth);
					mContentBar.setLayoutParams(lParams);
					mContentBar.requestLayout();
				}
			}
		});
	}

	private void initSize() {
		WindowManager wm = getWindow().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeigth = dm.heightPixels;
		int min = Math.min(screenWidth, screenHeigth);

		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		
		// 85% of the shorter screen side, so the width is the same in both orientations; a
		// 1080x1920 display gives 918 px.
		lParams.width = (int) (min * 0.85);
		
		getWindow().setAttributes(lParams);
	}

	private void initView() {
		mTitleBar = (ViewGroup) findViewById(R.id.title_bar);
		mContentBar = (ViewGroup) findViewById(R.id.content_bar);

		mContentDivider = findViewById(R.id.content_divider);

		mActionContainer = findViewById(R.id.actions);
		mConfirmButton = (Button) findViewById(R.id.confirm);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mBottomDivider = findViewById(R.id.divider);
		mDialogContainer = findViewById(R.id.dialog_container);

		boolean showCancel = showCancelButton(mCancelButton);
		boolean showConfirm = showConfirmButton(mConfirmButton);
		// With neither button, the divider above the actions and the whole action row are hidden;
		// with one button, only the other button and the divider between the buttons are hidden.
		if (!showCancel && !showConfirm) {
			mContentDivider.setVisibility(View.GONE);
			mActionContainer.setVisibility(View.GONE);

		} else {
			if (!showCancel) {
				mBottomDivider.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.GONE);
			} else if (!showConfirm) {
				mBottomDivider.setVisibility(View.GONE);
				mConfirmButton.setVisibility(View.GONE);
			}
		}

		View titleView = onCreateTitleView();
		View contentView = onCreateContentView();
		// A title view gets a 1 px dark gray divider added below it inside the title bar; without
		// a title view the bar stays empty.
		if (titleView != null) {
			mTitleBar.addView(titleView);
			mTitleBar.addView( createDivider() );
		}

		if (contentView != null) {
			mContentBar.addView(contentView);
		}
	}
	
	@SuppressLint("NewApi")
	private View createDivider() {
		View divider = new View(getContext());
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		divider.setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.dark_gray)));
		return divider;
	}

	/**
	 * Default hooks give no title and no content, and both buttons are shown; the button is passed
	 * in so an override can change it before it appears.
	 */
	protected View onCreateTitleView() {
		return null;
	}

	protected View onCreateContentView() {
		return null;
	}

	protected boolean showConfirmButton(Button confirmBtn) {
		return true;
	}

	protected boolean showCancelButton(Button cancelBtn) {
		return true;
	}

}
