/*
 * Base page for screens hosted either inside a parent view or as their own activity, built on the
 * layout_base2 frame with a title bar, a return button and an optional save button. The
 * constructor optionally inflates a content layout into the container and wires title and return
 * clicks to one shared listener. onCreate registers a background observer that onDestroy
 * deregisters, and setBackground2 drops it early so that a manually set background stays. finish()
 * first asks the attached IPopupView to hide the page, and it finishes the activity only when that
 * call returns false or no view is set.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.model.ISysBackground;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;

public class MainPopupPage extends MainPage {

	private IPopupView mIPopView = null;
	private ISysBackground mISysBackground = null;
	private Animation mShakeAnim = null;
	private Handler mShakeHandler = null;
	private View mTitleView = null;
	private TextView mCaptionView = null;

	public MainPopupPage(Activity activity) {
		this(activity, 0);
	}

	/**
	 * A containResource of 0 means no content layout; any other value is inflated and attached
	 * into layout_container.
	 */
	public MainPopupPage(Activity activity, int containResource ) {
		super(activity, R.layout.layout_base2);

		ConfigUtil.initBackground(mContext, this);

		if (containResource != 0) {
			LinearLayout lay = (LinearLayout) findViewById(R.id.layout_container);
			LayoutInflater.from(mContext).inflate(containResource, lay, true);
		}

		mTitleView = findViewById(R.id.view_flip_header);
		mCaptionView = (TextView) findViewById(R.id.text_title);
		// mOnClickListener is set by a field initialiser, which runs right after the super call,
		// so it is already non-null here.
		mCaptionView.setOnClickListener(mOnClickListener);
		findViewById(R.id.button_return).setOnClickListener(mOnClickListener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate so that this registration pairs with the deregistration in
		// onDestroy.
		mISysBackground = new ISysBackground() {
			@Override
			public void notifyChanged() {
				ConfigUtil.resetBackground(mContext, MainPopupPage.this);
			}
		};
		ObersverManager.getInstance().registObersver(mISysBackground);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// Hides the keyboard before stopping, while the focused view's window token is still
		// available.
		hideInputMethod();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		super.onDestroy();
	}

	/**
	 * Deregisters the background observer first so later system background changes do not
	 * overwrite the drawable passed here. setBackground is used on API 16 and up, and the older
	 * setBackgroundDrawable below that.
	 */
	public void setBackground2(Drawable background) {
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		recycle();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.setBackground(background);
		} else {
			super.setBackgroundDrawable(background);
		}
	}

	private void recycle()
	{
	}

	protected void setTitleVisibility(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	protected void setCaption(int resId) {
		mCaptionView.setText(resId);
	}

	protected void setCaption(String text) {
		mCaptionView.setText(text);
	}

	protected void setSaveButtonClickListener(View.OnClickListener listener) {
		View v = findViewById(R.id.button_save);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(listener);
	}

	protected void setSaveButtonText(int resId) {
		Button v = (Button) findViewById(R.id.button_save);
		v.setText(resId);
	}

	public void setIPopupView(IPopupView iPopupView) {
		mIPopView = iPopupView;
	}

	public IPopupView getIPopupView() {
		return mIPopView;
	}

	protected void hideInputMethod() {
		// The soft keyboard is hidden through the focused view's window token, so nothing happens
		// when no view has focus.
		if (mActivity != null && mActivity.getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void finish() {
		hideInputMethod();

		// Becomes true when the host view took over hiding this page, which keeps the activity
		// alive.
		boolean bHide = false;

		if (mIPopView != null) {
			//调用父视图隐藏接口
			if (mIPopView.hideView(this)) {
				bHide = true;
			}
		}

		if (!bHide && mActivity != null)
		{
			mActivity.finish();
		}
	}

	/**
	 * Forwards the action to the host IPopupView; does nothing when no host is set.
	 */
	void doAction(String action, String...args) {
		if (mIPopView != null) {
			mIPopView.doAction(action, args);
		}
	}

	public void onActionResult(Activity activity, String action, Object result) {
	}

	protected void showToast(int resId) {
		showToast(mContext.getResources().getString(resId));
	}

	protected void showToast(String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}

	protected void shakeMessage(int resId, View view) {
		shakeMessage(mContext.getResources().getString(resId), view);
	}

	protected void shakeMessage(String info, final View view) {
		// An empty message skips the toast but still focuses and shakes the view.
		if (!TextUtils.isEmpty(info)) {
			showToast(info);
		}

		if (view != null) {
			view.requestFocus();
			// The animation and Handler are created once, on first use. The Handler binds to the
			// looper of the thread that makes that first call, and posting to it starts the shake
			// on a later loop pass, after requestFocus has returned.
			if(mShakeAnim == null) {
				mShakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
				mShakeHandler = new Handler();
			}

			mShakeHandler.post(new Runnable() {
				@Override
				public void run() {
					view.startAnimation(mShakeAnim);
				}
			});
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_return) {
                finish();
            } else if (id == R.id.text_title) {
                if (mOnCaptionClickListener != null) {
                    mOnCaptionClickListener.onCaptionClick();
                }
            }
		}
	};

	private OnCaptionClickListener mOnCaptionClickListener = null;

	public static interface OnCaptionClickListener {
		void onCaptionClick();
	}

	public void setOnCaptionClickListener(OnCaptionClickListener listener) {
		mOnCaptionClickListener = listener;
		// Clickable, focusable and enabled all follow whether a listener is set, so passing null
		// makes the title inert.
		mCaptionView.setClickable(listener != null);
		mCaptionView.setFocusable(listener != null);
		mCaptionView.setEnabled(listener != null);
	}
}
