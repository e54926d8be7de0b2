/*
 * Registers an account on a background thread with a blocking wait dialog, and reports the outcome
 * to the caller. The constructor stores the account, password, context and callback, then starts
 * the task at once. The pre-execute step shows the dialog, the background step calls
 * WebService.register and on a result of 0 saves the returned username and password via MyApp, and
 * the post-execute step dismisses the dialog and passes the code and username to the callback.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class AsyncRegister {
	private RegisterResultCallBack mRegResult = null;
	private String mUsername = null;
	private String mPassWord = null;
	private String mAccount = null;
	private Context mContext = null;

	public AsyncRegister(Context context, String account, String pwd,
			RegisterResultCallBack regResult) {
		mAccount = account;
		mPassWord = pwd;
		mContext = context;
		mRegResult = regResult;
		AsyncRegisterTask task = new AsyncRegisterTask();
		// Execution begins inside the constructor, so every field must be assigned above this
		// line.
		task.execute();
	}

	private class AsyncRegisterTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0,
						R.string.begin_register);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int res = 0;
			try {
				// One-element array that register fills with the username, as an out-parameter.
				String[] username = new String[1];
				res = WebService.register(mAccount, mPassWord, username);
				if (res == 0) {
					// mUsername is only set on a 0 result, so the callback receives null
					// otherwise.
					mUsername = username[0];
					MyApp.saveUserInfo(username[0], mPassWord, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// connection error
				res = -102;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			if (mRegResult != null) {
				mRegResult.notifyUIThread(result, mUsername);
			}
			super.onPostExecute(result);
		}
	}

	public interface RegisterResultCallBack {
		public void notifyUIThread(int result, String username);
	}
}
