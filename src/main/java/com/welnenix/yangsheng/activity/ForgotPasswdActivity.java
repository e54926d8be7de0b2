/*
 * Resets a password by mobile number. The user enters or auto-fills the number, requests a
 * verification code, then submits the code with a new password typed twice. Each button validates
 * first and shakes a message on the first bad field, then runs an AsyncTask that shows a
 * non-cancelable wait dialog while WebService is called off the main thread. Both tasks turn the
 * service's string array into a numeric code and an optional message. A successful reset returns
 * the username and new password to the caller and finishes the screen.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class ForgotPasswdActivity extends Base2Activity implements View.OnClickListener {

	private LinearLayout mInputView = null;
	private EditText mMobileEditText = null;
	private EditText mCodeEditText = null;
	private EditText mNewPasswdEditText = null;
	private EditText mNewPasswdEditTextCopy = null;
	/**
	 * Filled by the verify methods from the text fields and read by the background tasks.
	 * mUsername is set only by a successful reset.
	 */
	private String mAccount = null;
	private String mCode = null;
	private String mUsername = null;
	private String mPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView2(R.layout.activity_forgot_passwd);

		initForgotPassword();
	}

	private void initForgotPassword() {
		super.setCaption(R.string.forgot_passwd);
		mInputView = (LinearLayout) super.findViewById2(R.id.forgot_input_view);
		mMobileEditText = (EditText) super.findViewById2(R.id.mobile_text);
		mCodeEditText = (EditText) super.findViewById2(R.id.code_text);
		mNewPasswdEditText = (EditText) super.findViewById2(R.id.new_password_text);
		mNewPasswdEditTextCopy = (EditText) super.findViewById2(R.id.copy_password_text);
		super.findViewById2(R.id.local_mobile_button).setOnClickListener(this);
		super.findViewById2(R.id.make_verify_code).setOnClickListener(this);
		super.findViewById2(R.id.start_found).setOnClickListener(this);
		showForgotInputView();
	}

	private void showForgotInputView() {
		mInputView.setVisibility(View.VISIBLE);
	}

	private void showForgotSuccessView() {
		mInputView.setVisibility(View.GONE);
	}

	private boolean verifyMobile() {
		boolean success = false;
		mAccount = mMobileEditText.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			super.shakeMessage(R.string.forgot_input_account, mMobileEditText);
		} else if (!LoginUtil.isMobile(mAccount)) {// 不是合法手机号
			super.shakeMessage(R.string.forgot_account_error, mMobileEditText);
		} else {
			success = true;
		}
		return success;
	}

	private boolean verifyCode() {
		boolean success = true;
		mCode = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			success = false;
			super.shakeMessage(R.string.forgot_input_code, mCodeEditText);
		}
		return success;
	}

	private boolean verifyPasswd() {
		boolean success = false;
		mPassword = mNewPasswdEditText.getText().toString();
		if (TextUtils.isEmpty(mPassword)) {
			super.shakeMessage(R.string.modify_input_password, mNewPasswdEditText);
		} else if (LoginUtil.isTooShort(mPassword)) {
			super.shakeMessage(R.string.login_passwd_short, mNewPasswdEditText);
		} else if (LoginUtil.isTooLong(mPassword)) {
			super.shakeMessage(R.string.login_passwd_long, mNewPasswdEditText);
		} else if (mNewPasswdEditTextCopy.getText().toString().equals(mNewPasswdEditText.getText().toString()) == false) {
			super.shakeMessage(R.string.copy_password_error, mNewPasswdEditTextCopy);
		} else {
			success = true;
		}
		return success;
	}

	private boolean verifyAll() {
		// Short-circuits in the order mobile, code, password, so only the first failing field
		// shakes.
		return verifyMobile() && verifyCode() && verifyPasswd();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.local_mobile_button) {
			// When the device number can't be read, focus moves to the field for manual entry.
			String mobile = MachineInfoUtil.getMobileNum(mActivity);
			if (!TextUtils.isEmpty(mobile)) {
				mMobileEditText.setText(mobile);
			} else {
				super.showToast(R.string.cannot_get_local_mobile_numer);
				mMobileEditText.requestFocus();
			}
		} else if (id == R.id.make_verify_code) {
			// Only the mobile number is needed to request a code.
			if (verifyMobile()) {
				super.hideInputMethod();
				new MakeVerifyCodeTask().execute();
			}
		} else if (id == R.id.start_found) {
			if (verifyAll()) {
				super.hideInputMethod();
				new ModifyTask().execute();
			}
		}
	}

	private class MakeVerifyCodeTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret = 0;
			try {
				// Element 0 is parsed as the result code and element 1 is kept as the server
				// message. Any exception, including a non-numeric code, becomes -102.
				String[] error = WebService.makeForgotVerifyCode(mAccount);
				ret = Integer.valueOf(error[0]);
				mErrorMsg = error[1];
			} catch (Exception e) {
				e.printStackTrace();
				ret = -102;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			// Success here only shows a toast. The success path of showResultMessage would finish
			// the screen, so that method handles failures only.
			if (ret == 0) {
				showToast(R.string.make_verify_code_ok);
			} else {
				showResultMessage(ret, mErrorMsg);
			}
			super.onPostExecute(ret);
		}
	}

	private class ModifyTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret = 0;
			try {
				String[] error = WebService.modifyPasswdByMobile(mAccount, mCode, mPassword);
				ret = Integer.valueOf(error[0]);
				mErrorMsg = error[1];
				if (ret == 0) {
					// On success the second element is the username rather than an error, so it
					// moves to mUsername and the message is cleared.
					mUsername = error[1];
					mErrorMsg = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = -102;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer ret) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			showResultMessage(ret, mErrorMsg);
			super.onPostExecute(ret);
		}
	}

	/**
	 * Code 0 returns the "username" and "passwd" extras with RESULT_OK and finishes. Any other
	 * code shows the server's message, or the text WebService.getErrorString gives for the code
	 * when no message came back.
	 */
	private void showResultMessage(int code, String message) {
		if (code == 0) {
			showToast(R.string.modify_passwd_ok);
			Intent result = new Intent();
			result.putExtra("username", mUsername);
			result.putExtra("passwd", mPassword);
			setResult(RESULT_OK, result);
			finish();
		} else {
			String errorStr = "";
			if (TextUtils.isEmpty(message)) {
				errorStr = WebService.getErrorString(mContext, code);
			} else {
				errorStr = message;
			}
			showToast(errorStr);
		}
	}
}
