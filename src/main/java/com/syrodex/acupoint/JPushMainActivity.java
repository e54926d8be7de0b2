package com.syrodex.acupoint;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * Opened by the JPush receivers (this package's and com.jx's) when the user taps a push
 * notification. It shows the alert text, which the receivers pass under "message" next to the
 * notification extras. While it is in front, isForeground is true and the custom messages the
 * receivers broadcast as MESSAGE_RECEIVED_ACTION are shown here too.
 */
public class JPushMainActivity extends Activity implements View.OnClickListener {

	public static boolean isForeground = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private TextView mContentView;
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jpushmain);

		mContentView = (TextView) findViewById(R.id.push_contentView);
		findViewById(R.id.close_imageButton).setOnClickListener(this);
		findViewById(R.id.enter_imageButton).setOnClickListener(this);

		showMessage(getIntent());
		registerMessageReceiver();
	}

	/**
	 * The receivers put the alert under "message"; the JPush alert extra is the fallback.
	 */
	private void showMessage(Intent intent) {
		String message = intent.getStringExtra(KEY_MESSAGE);
		if (TextUtils.isEmpty(message)) {
			message = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
		}
		mContentView.setText(message == null ? "" : message);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.enter_imageButton) {
			// Opens the app from its launcher screen.
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!TextUtils.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				mContentView.setText(showMsg.toString());
			}
		}
	}
}
