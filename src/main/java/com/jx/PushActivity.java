/*
 * Pops up a full-screen, title-less page showing a push alert's text, read from the JPush alert
 * extra, with three buttons. Close dismisses the page, the more button opens a web page through
 * ACTION_VIEW, and enter starts HaLogo and then dismisses. onCreate must configure the window, set
 * the layout and read the text before calling init, because init looks up the views and writes
 * mContent into the text view. Close and enter both route through onKeyDown with a synthetic back
 * key, so every dismissal uses the a2/a1 transition.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * 消息弹出页面
 * 
 */

public class PushActivity extends Activity implements View.OnClickListener {
	private String mContent = "";
	private Button mCloseBtn = null;
	private Button mMoreBtn = null;
	private Button mEnterBtn = null;
	private TextView mContentView = null;

	/**
	 * The view lookups only succeed after setContentView, so this must run after the layout is
	 * set.
	 */
	void init() {

		mCloseBtn = (Button) findViewById(com.other.jx.R.id.push_closeBtn);
		mMoreBtn = (Button) findViewById(com.other.jx.R.id.push_moreBtn);
		mEnterBtn = (Button) findViewById(com.other.jx.R.id.push_enterBtn);
		mContentView = (TextView) findViewById(com.other.jx.R.id.push_contentView);

		mContentView.setText(mContent);

		mCloseBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		mEnterBtn.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(com.other.jx.R.layout.pushbrowser);

		// Overwrites the "" default, and becomes null when the intent carries no alert extra.
		mContent = getIntent().getStringExtra(JPushInterface.EXTRA_ALERT);

		init();
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (v == mMoreBtn) {
			Uri uri = Uri.parse("http://www.company.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (v == mEnterBtn) {
			Intent In = new Intent(this, HaLogo.class);
			startActivity(In);
			// Finishing after starting HaLogo keeps this popup off the back stack.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(com.other.jx.R.anim.a2,
					com.other.jx.R.anim.a1);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
