package com.welnenix.yangsheng.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

/**
 * Base of the wallet screens: a titled frame (layout wallet_activity_base) with a back button, the
 * title and a row of action views on the right. Subclass layouts go into the frame's content
 * area; subclasses fill the action row in onCreateActionMenu.
 */
public class WalletBaseActivity extends Activity {
	private View mTitleBar;
	private TextView mTitleView;
	private LinearLayout mActionMenu;
	private ViewGroup mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super's version: the override below inflates into mContent, which is not set yet.
		super.setContentView(R.layout.wallet_activity_base);

		mTitleBar = findViewById(R.id.title_bar);
		mTitleView = (TextView) findViewById(R.id.title);
		mActionMenu = (LinearLayout) findViewById(R.id.action_container);
		mContent = (ViewGroup) findViewById(R.id.content);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		// A title set before this point (e.g. the activity label) is shown too.
		mTitleView.setText(getTitle());

		if (!onCreateActionMenu(mActionMenu)) {
			mActionMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * The title bar, laid out at the top of the screen; the wallet's menus drop down below it.
	 */
	protected View getTitleBar() {
		return mTitleBar;
	}

	/**
	 * Adds the subclass's action views to the right of the title bar. Returns true when it added
	 * any; otherwise the action row is hidden.
	 */
	protected boolean onCreateActionMenu(LinearLayout actionMenu) {
		return false;
	}

	/**
	 * The back button of the title bar and the back key come here.
	 */
	protected void onBackClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * setTitle(int) and setTitle(CharSequence) both end here; before onCreate has built the frame
	 * the title is kept by Activity and shown once the frame exists.
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	/**
	 * The subclass layout is inflated into the content area under the title bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		mContent.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContent, true);
	}

	@Override
	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
