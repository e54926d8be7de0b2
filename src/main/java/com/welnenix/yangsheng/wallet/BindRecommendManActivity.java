/*
 * Sends a recommender's number for the logged-in user to the server and, on success, opens the
 * page that shows the bound recommender. doSubmit validates the input on the main thread.
 * bindRecommenderNumber calls WebResService on a worker thread and posts the outcome to mHandler,
 * using a SUBMIT_ code as the message's what. The handler closes the progress dialog created in
 * onCreate and picks the toast, and only the success path leaves this page.
 */
package com.welnenix.yangsheng.wallet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.MyLog;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定推荐人页面
 * 
 * 
 */
public class BindRecommendManActivity extends WalletBaseActivity implements
		View.OnClickListener {
	private EditText et_recommender_number;
	private Button bt_bind_recommend_submit;
	/**
	 * Message codes posted by the worker thread. On success, obj carries the entered number, and
	 * on failure it carries the server's message.
	 */
	public static final int SUBMIT_SUCCESS = 0;
	public static final int SUBMIT_FAILER = 1;
	public static final int SUBMIT_EXCEPTION = 2;
	private ProgressDialog mPD;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every outcome, before the toast is shown.
			if (mPD != null) {
				mPD.dismiss();
			}
			switch (msg.what) {
			case SUBMIT_SUCCESS:
				showSuccessToast(msg.obj);
				break;
			case SUBMIT_FAILER:
				showErrorToast(msg.obj);
				break;
			case SUBMIT_EXCEPTION:
				showExceptionToast();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_recommend_man);
		setTitle(R.string.bind_recommend_man);
		initView();
		mPD = new ProgressDialog(this);
		mPD.setIcon(R.drawable.icon);
		mPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mPD.setTitle("提交");
		mPD.setMessage("正在绑定您的推荐人...");
	}

	/**
	 * obj is the number the user typed, as passed on by bindRecommenderNumber.
	 */
	public void showSuccessToast(Object obj) {
		String msg = (String) obj;
		Toast.makeText(
				BindRecommendManActivity.this,
				getResources().getString(R.string.bind_recommender_success)
						+ ":" + msg, Toast.LENGTH_LONG).show();
		// Opens SeeRecommendManActivity with the number and finishes this page, so back does not
		// return to the form.
		goSeeRecommendMan(msg);
	}

	private void goSeeRecommendMan(String bindNumber) {
		Intent intent = new Intent(this, SeeRecommendManActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("BindedRecommenderNumber", bindNumber);
		MyLog.logi("csl", "binder-->sender:BindedRecommenderNumber"
				+ bindNumber);
		intent.putExtras(bundle);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.activity_tran_in,
				R.anim.activity_tran_out);
		this.finish();
	}

	public void showErrorToast(Object obj) {
		// When the server sends no msg, obj is the empty string and the toast ends with a bare
		// colon.
		String msg = (String) obj;
		Toast.makeText(
				BindRecommendManActivity.this,
				getResources().getString(R.string.bind_recommender_failer)
						+ ":" + msg, Toast.LENGTH_LONG).show();
	}

	public void showExceptionToast() {
		Toast.makeText(BindRecommendManActivity.this,
				getResources().getString(R.string.bind_recommender_failer),
				Toast.LENGTH_LONG).show();
	}

	private void initView() {
		et_recommender_number = (EditText) findViewById(R.id.et_recommender_number);
		bt_bind_recommend_submit = (Button) findViewById(R.id.bt_bind_recommend_submit);
		bt_bind_recommend_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bt_bind_recommend_submit) {
			doSubmit();
		}

	}

	private void doSubmit() {
		String number = et_recommender_number.getText().toString();
		MyLog.logi("csl", "et_recommender_number=" + number);
		// Whitespace-only input counts as empty, but the untrimmed text is what gets compared and
		// sent.
		if (number == null || number.trim().length() == 0) {
			Toast.makeText(
					BindRecommendManActivity.this,
					getResources().getString(R.string.recommender_number_empty),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (MyApp.isNetworkConnected()) {
			// Binding to one's own username is refused locally. The comparison is exact, so " abc"
			// does not match "abc".
			if (MyApp.getInstance().sUserInfo.mUsername.equals(number)) {
				Toast.makeText(BindRecommendManActivity.this,
						R.string.cannot_bind_yourself, Toast.LENGTH_LONG)
						.show();
			} else {
				bindRecommenderNumber(number);
			}
		} else {
			Toast.makeText(
					BindRecommendManActivity.this,
					getResources().getString(
							R.string.netconnect_failer_cannot_bind),
					Toast.LENGTH_LONG).show();

		}

	}

	private void bindRecommenderNumber(final String number) {
		mPD.show();
		new Thread(new Runnable() {
			public void run() {
				// UnknownHostException and JSONException both map to SUBMIT_EXCEPTION. A reply
				// missing the "error" key also throws JSONException.
				try {
					String bindResult = WebResService
							.getBindRecommender(number);
					System.out.println("bindResult=" + bindResult);
					JSONObject object = new JSONObject(bindResult);
					int err = object.getInt("error");
					Message msg = new Message();
					if (err == 0) {
						msg.what = SUBMIT_SUCCESS;
						msg.obj = number;
						mHandler.sendMessage(msg);
					} else {
						msg.what = SUBMIT_FAILER;
						// msg is optional in the reply, and the empty string stands in when it is
						// absent.
						if (object.has("msg")) {
							msg.obj = object.getString("msg");
						} else {
							msg.obj = "";
						}
						mHandler.sendMessage(msg);
					}

				} catch (UnknownHostException e) {
					mHandler.sendEmptyMessage(SUBMIT_EXCEPTION);
					e.printStackTrace();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(SUBMIT_EXCEPTION);
					e.printStackTrace();
				}

			}
		}).start();

	}
}
