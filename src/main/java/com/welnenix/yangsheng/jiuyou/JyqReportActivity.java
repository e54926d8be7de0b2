/*
 * Lets a logged-in user report a thread or post with a typed reason. The thread and post ids come
 * from the launching intent. On submit, a worker thread sends the ids, the username and the reason
 * through WebJyqService. The boolean result goes to the main-thread handler as SEND_OK or
 * SEND_FAIL.
 */
package com.welnenix.yangsheng.jiuyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.util.JDFStatService;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

public class JyqReportActivity extends Activity {

	private Button back;
	private TextView mSubmit, mContent;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OK:
				Toast.makeText(getBaseContext(), R.string.report_ok,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SEND_FAIL:
				Toast.makeText(getBaseContext(), R.string.report_failer,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	protected static final int SEND_OK = 0;
	protected static final int SEND_FAIL = 1;
	private int mTid;
	private int mPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_report);
		Intent intent = getIntent();
		mTid = intent.getIntExtra("tid", 0);
		mPid = intent.getIntExtra("pid", 0);
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	private void initView() {
		mSubmit = (TextView) findViewById(R.id.jyq_report_submit);
		mContent = (TextView) findViewById(R.id.jyq_report_input);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = mContent.getText().toString();
				// Only a completely empty reason is rejected; whitespace is sent as typed.
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(getApplicationContext(),
							R.string.report_reason, Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						@Override
						public void run() {
							if (submitReport()) {
								mHandler.sendEmptyMessage(SEND_OK);
							} else {
								mHandler.sendEmptyMessage(SEND_FAIL);
							}
						}
					}.start();
				}
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns the service result. A caught network or encoding exception is logged and counts as a
	 * failed report.
	 */
	private boolean submitReport() {
		try {
			return WebJyqService.submitReport(mTid, mPid,
					MyApp.sUserInfo.mUsername, mContent.getText().toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
}
