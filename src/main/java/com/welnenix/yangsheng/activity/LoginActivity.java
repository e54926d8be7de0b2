package com.welnenix.yangsheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.share.ShareConstants;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.WXInformationItem;
import com.welnenix.yangsheng.util.WXUserInfoItem;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.wxapi.WXEntryActivity;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Logs in by account and password, by an SMS verification code, by QQ or by WeChat. On success
 * MyApp.onLoginOK broadcasts the login, RESULT_OK is set and the screen closes. Registering and
 * resetting a forgotten password start from here; both come back with "username" and "passwd",
 * which are filled in and logged in with.
 *
 * The "loginMode" extra picks the panel shown first: true for account and password, false for
 * the verification code. Without it the panel of the last successful login is shown
 * (ConfigUtil.getWhichLoginMode).
 */
public class LoginActivity extends Base2Activity implements View.OnClickListener {

	private static final int REQUEST_REGISTER      = 100;
	private static final int REQUEST_FORGOT_PASSWD = 101;

	private static final String TYPE_NORMAL = "";

	private View mNormalLayout = null;
	private View mDynamicLayout = null;
	private RadioButton mNormalRadio = null;
	private RadioButton mDynamicRadio = null;
	private EditText mAccountText = null;
	private EditText mPasswdText = null;
	private EditText mMobileText = null;
	private EditText mCodeText = null;

	private boolean mIsNormalMode = true;
	private String mAccount = null;
	private String mPassword = null;
	private String mMobile = null;
	private String mCode = null;

	private Tencent mTencent = null;

	/**
	 * WXEntryActivity broadcasts the auth code of a WeChat login here.
	 */
	private BroadcastReceiver mWXAuthReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("code");
			if (!TextUtils.isEmpty(code)) {
				new LoginTask(MyApp.TYPE_WEIXIN, code).execute();
			}
		}
	};

	/**
	 * The QQ login answer: a JSON object whose "openid" identifies the user.
	 */
	private IUiListener mQQLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			String openId = null;
			if (response instanceof JSONObject) {
				openId = ((JSONObject) response).optString("openid");
			}
			if (!TextUtils.isEmpty(openId)) {
				new LoginTask(MyApp.TYPE_QQ, openId).execute();
			}
		}

		@Override
		public void onError(UiError error) {
			if (error != null && !TextUtils.isEmpty(error.errorMessage)) {
				showToast(error.errorMessage);
			}
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2(R.layout.activity_login);
		initView();

		registerReceiver(mWXAuthReceiver, new IntentFilter(WXEntryActivity.WX_LOGIN_AUTHOR_OK));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWXAuthReceiver);
		super.onDestroy();
	}

	private void initView() {
		setCaption(R.string.login_now);
		setSaveButtonText(R.string.register_user);
		setSaveButtonClickListener(this);

		mNormalLayout = findViewById2(R.id.layout_login_by_normal);
		mDynamicLayout = findViewById2(R.id.layout_login_by_dynamic);
		mNormalRadio = (RadioButton) findViewById2(R.id.rb_login_by_normal);
		mDynamicRadio = (RadioButton) findViewById2(R.id.rb_login_by_dynamic);
		mAccountText = (EditText) findViewById2(R.id.input_account);
		mPasswdText = (EditText) findViewById2(R.id.input_password);
		mMobileText = (EditText) findViewById2(R.id.input_account_by_mobile);
		mCodeText = (EditText) findViewById2(R.id.input_password_by_dynamic);

		mNormalRadio.setOnClickListener(this);
		mDynamicRadio.setOnClickListener(this);
		findViewById2(R.id.foget_password).setOnClickListener(this);
		findViewById2(R.id.btn_get_dynamic_code).setOnClickListener(this);
		findViewById2(R.id.login_button).setOnClickListener(this);
		findViewById2(R.id.login_by_qq_button).setOnClickListener(this);
		findViewById2(R.id.login_by_weixin_button).setOnClickListener(this);

		// exitLogin keeps the last user name, so it is offered again.
		if (!TextUtils.isEmpty(MyApp.sUserInfo.mUsername)) {
			mAccountText.setText(MyApp.sUserInfo.mUsername);
		}

		boolean normalMode = getIntent().getBooleanExtra("loginMode",
				ConfigUtil.getWhichLoginMode(mContext));
		showLoginMode(normalMode);
	}

	private void showLoginMode(boolean normalMode) {
		mIsNormalMode = normalMode;
		mNormalLayout.setVisibility(normalMode ? View.VISIBLE : View.GONE);
		mDynamicLayout.setVisibility(normalMode ? View.GONE : View.VISIBLE);
		mNormalRadio.setChecked(normalMode);
		mDynamicRadio.setChecked(!normalMode);
	}

	/**
	 * The account may be a user name or a mobile number; the password has the length rules of
	 * registration. Only the first bad field shakes.
	 */
	private boolean verifyNormal() {
		boolean valid = false;
		mAccount = mAccountText.getText().toString().trim();
		mPassword = mPasswdText.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			shakeMessage(R.string.forgot_input_account, mAccountText);
		} else if (TextUtils.isEmpty(mPassword)) {
			shakeMessage(R.string.login_input_password, mPasswdText);
		} else if (LoginUtil.isTooShort(mPassword)) {
			shakeMessage(R.string.login_passwd_short, mPasswdText);
		} else if (LoginUtil.isTooLong(mPassword)) {
			shakeMessage(R.string.login_passwd_long, mPasswdText);
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean verifyMobile() {
		boolean valid = false;
		mMobile = mMobileText.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			shakeMessage(R.string.register_input_mobile, mMobileText);
		} else if (!LoginUtil.isMobile(mMobile)) {
			shakeMessage(R.string.error_mobile_numer, mMobileText);
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean verifyCode() {
		mCode = mCodeText.getText().toString().trim();
		if (TextUtils.isEmpty(mCode)) {
			shakeMessage(R.string.input_verify_code, mCodeText);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_save) {
			Intent intent = new Intent(mActivity, RegisterActivity.class);
			startActivityForResult(intent, REQUEST_REGISTER);
		} else if (id == R.id.foget_password) {
			Intent intent = new Intent(mActivity, ForgotPasswdActivity.class);
			startActivityForResult(intent, REQUEST_FORGOT_PASSWD);
		} else if (id == R.id.rb_login_by_normal) {
			showLoginMode(true);
		} else if (id == R.id.rb_login_by_dynamic) {
			showLoginMode(false);
		} else if (id == R.id.btn_get_dynamic_code) {
			if (verifyMobile()) {
				hideInputMethod();
				new MakeVerifyCodeTask().execute();
			}
		} else if (id == R.id.login_button) {
			if (mIsNormalMode) {
				if (verifyNormal()) {
					hideInputMethod();
					new LoginTask(TYPE_NORMAL, null).execute();
				}
			} else if (verifyMobile() && verifyCode()) {
				hideInputMethod();
				new LoginTask(MyApp.TYPE_DYNAMIC, null).execute();
			}
		} else if (id == R.id.login_by_qq_button) {
			loginByQQ();
		} else if (id == R.id.login_by_weixin_button) {
			loginByWeiXin();
		}
	}

	private void loginByQQ() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(ShareConstants.QQ_SHERA_KEY, getApplicationContext());
		}
		mTencent.login(this, "all", mQQLoginListener);
	}

	/**
	 * Asks the WeChat client for an auth code; the answer comes back through WXEntryActivity's
	 * broadcast. sendReq fails when no client is installed.
	 */
	private void loginByWeiXin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, ShareConstants.WXID_KEY, false);
		api.registerApp(ShareConstants.WXID_KEY);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "welnenix_login";
		if (!api.sendReq(req)) {
			showToast(R.string.noinstall_weixin);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_REGISTER || requestCode == REQUEST_FORGOT_PASSWD) {
			// Both screens hand back the account they made or reset; it is logged in at once.
			if (resultCode == RESULT_OK && data != null) {
				showLoginMode(true);
				mAccountText.setText(data.getStringExtra("username"));
				mPasswdText.setText(data.getStringExtra("passwd"));
				if (verifyNormal()) {
					new LoginTask(TYPE_NORMAL, null).execute();
				}
			}
		} else if (mTencent != null) {
			// the QQ client's answer to mTencent.login comes back here
			Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
		}
	}

	/**
	 * On success closes with RESULT_OK. A QQ or WeChat account without a mobile number is sent on
	 * to bind one.
	 */
	private void onLoginSuccess(String type) {
		MyApp.onLoginOK();

		if (TYPE_NORMAL.equals(type) || MyApp.TYPE_DYNAMIC.equals(type)) {
			ConfigUtil.setWhichLoginMode(mContext, mIsNormalMode);
		} else if (TextUtils.isEmpty(MyApp.sUserInfo.getMobile())) {
			startActivity(new Intent(mActivity, BindMobileVerifyActivity.class));
		}

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Exchanges a WeChat auth code for the user's openid and logs in with it. A reply without an
	 * openid gives ERROR_JSON.
	 */
	private int loginByWeiXinCode(String code) throws UnknownHostException {
		WXInformationItem info = WebCommonService.getWXOpenId(ShareConstants.WXID_KEY,
				ShareConstants.WXAPP_SECRET_KEY, code);
		if (info == null || TextUtils.isEmpty(info.getOpenId())) {
			return WebService.ERROR_JSON;
		}
		WXUserInfoItem user = WebCommonService.getWXUserInfo(info.getOpenId(), info.getAccessToken());
		if (user == null || TextUtils.isEmpty(user.getOpenId())) {
			return WebService.ERROR_JSON;
		}
		return MyApp.loginInBackgroundByOpenId(user.getOpenId(), MyApp.TYPE_WEIXIN);
	}

	/**
	 * type is TYPE_NORMAL (account and password fields), MyApp.TYPE_DYNAMIC (mobile and code
	 * fields), MyApp.TYPE_QQ (arg: the openid) or MyApp.TYPE_WEIXIN (arg: the auth code). Any
	 * exception becomes -102.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		private String mType = null;
		private String mArg = null;

		LoginTask(String type, String arg) {
			mType = type;
			mArg = arg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.login_dialog_message);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result;
			try {
				if (MyApp.TYPE_DYNAMIC.equals(mType)) {
					result = MyApp.loginInBackground(null, null, null, MyApp.TYPE_DYNAMIC,
							new String[] { mMobile, mCode });
				} else if (MyApp.TYPE_QQ.equals(mType)) {
					result = MyApp.loginInBackgroundByOpenId(mArg, MyApp.TYPE_QQ);
				} else if (MyApp.TYPE_WEIXIN.equals(mType)) {
					result = loginByWeiXinCode(mArg);
				} else {
					String username = WebService.getUsernameByAccount(mAccount);
					result = MyApp.loginInBackground(username, mPassword);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			if (result == 0) {
				onLoginSuccess(mType);
			} else {
				showToast(WebService.getErrorString(mContext, result));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Asks the server to issue a login code for mMobile; the user then types it in.
	 */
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
			int result;
			try {
				String[] reply = WebService.makeLoginVerifyCode(mMobile);
				result = Integer.valueOf(reply[0]);
				mErrorMsg = reply[1];
			} catch (Exception e) {
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			if (result == 0) {
				showToast(R.string.make_verify_code_ok);
			} else if (TextUtils.isEmpty(mErrorMsg)) {
				showToast(WebService.getErrorString(mContext, result));
			} else {
				showToast(mErrorMsg);
			}
			super.onPostExecute(result);
		}
	}
}
