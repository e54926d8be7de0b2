/*
 * Moves the account to a new phone number: the old number is shown masked, and one button requests
 * an SMS code for the new number at most once a minute. Submit sends the code, the new number and
 * either the old password or, for third-party logins, the open ID. The code request runs the
 * thread field's run in a new thread, which reports back to handler with message IS_FINISH. The
 * change itself runs in submitTask, which then reloads the user info and closes the screen on
 * error code 0.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.UserItem;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindPhoneAcitvity extends Base2Activity implements
		View.OnClickListener {
	/**
	 * Message what value shared between the code-request Runnable and handler.
	 */
	private final int IS_FINISH = 88;
	private EditText newBindPhone;
	private EditText securityCode;
	private EditText oldPassword;
	private Button submit;
	private Button getSecurityCode;
	private String phone;
	private String keyCode;
	private TextView oldPhone;
	private String openId;
	private LinearLayout mLayout;
	/**
	 * Taken from MyApp.sUserInfo when the activity is constructed; submitTask refreshes this same
	 * object.
	 */
	private UserItem userinfo = MyApp.sUserInfo;
	private String password;
	/**
	 * Time of the last accepted code request; starting at 0 lets the first press through.
	 */
	private long mLastClickTime = 0;
	/**
	 * Keys of the map built by putUserInfo and read back in submitTask.
	 */
	private final String KEYCODE = "keyCode";
	private final String PHONE = "phone";
	private final String PWD_OR_OPENID = "pwd_or_openid";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_unbind_phone);
		openId = userinfo.getOpenId();
		initUI();
		loadData();
	}

	private void loadData() {
		String tel = userinfo.getMobile();
		// An 11-character number keeps its first 3 and last 4 characters, e.g. "abcdefghijk" shows
		// as "abc****hijk"; any other length is shown in full.
		if (!TextUtils.isEmpty(tel)&&tel.length()==11) {
			String start = tel.substring(0, 3);
			String mid = "****";
			String end = tel.substring(7);
			oldPhone.setText(new StringBuilder(start).append(mid).append(end)
					.toString());
		} else {
			oldPhone.setText(tel);
		}
		MyLog.logi("TAG","TEL:"+tel);
	}

	private boolean checkNewPhone() {
		boolean flag = false;

		// Accepts exactly 11 characters starting with "1"; the other characters are not checked.
		if (!TextUtils.isEmpty(phone)&&phone.length()==11&&phone.startsWith("1")) {
			flag = true;
		}
		return flag;
	}

	private void initUI() {
		setCaption(R.string.change_bind_phone);
		oldPhone = (TextView) findViewById2(R.id.text_oldphone_unbind);
		mLayout = (LinearLayout) findViewById2(R.id.layout_password_unbindphone);
		// A non-empty open ID hides the password row and leaves oldPassword unset; getpwdOrOpenID
		// then returns the open ID instead.
		if (openId != null && openId.length() != 0) {// 第三方登录
			mLayout.setVisibility(View.GONE);

		} else {
			mLayout.setVisibility(View.VISIBLE);
			oldPassword = (EditText) findViewById2(R.id.edit_old_password_unbind);
			password = oldPassword.getText().toString();
		}
		newBindPhone = (EditText) findViewById2(R.id.edit_newphone_unbind);
		securityCode = (EditText) findViewById2(R.id.edit_getcode_unbind);
		submit = (Button) findViewById2(R.id.btn_commit_unbind);
		submit.setOnClickListener(this);
		getSecurityCode = (Button) findViewById2(R.id.btn_getcode_unbind);
		getSecurityCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_getcode_unbind) {
			phone = newBindPhone.getText().toString();
			if(checkNewPhone()){
				long nowTime = System.currentTimeMillis();
				long dt = nowTime - mLastClickTime;
				MyLog.logi("TAG","---"+nowTime+"----"+mLastClickTime+"----"+dt);
				// A press within 60,000 ms of the last accepted one only shows a rest message and
				// does not move the timer.
				if (dt < 60*1000) {
					showToast("主人我累了,我需要休息一分钟!");

				}else{
					mLastClickTime = nowTime;
					// The thread field serves only as a Runnable inside a fresh Thread, so it can
					// run again on later presses.
					new Thread(thread).start();
				}
			}else{
				showToast(R.string.error_phone);
			}
		}
		if (id == R.id.btn_commit_unbind) {
			phone = newBindPhone.getText().toString();
			keyCode = securityCode.getText().toString();
			// Messages follow a fixed order: missing password or open ID first, then phone, then
			// code; the new phone's format is not rechecked here.
			if (TextUtils.isEmpty(keyCode) || TextUtils.isEmpty(phone)
					|| TextUtils.isEmpty(getpwdOrOpenID())) {
				if (TextUtils.isEmpty(getpwdOrOpenID())) {
					showToast(R.string.password_empty);
				} else if (TextUtils.isEmpty(phone)) {
					showToast(R.string.phone_empty);
				} else if (TextUtils.isEmpty(keyCode)) {
					showToast(R.string.code_empty);
				}
			} else {
				Map<String, String> info = putUserInfo();
				new submitTask().execute(info);
				
			}

		}
	}

	public class submitTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected String doInBackground(Map<String, String>... param) {
			Map<String, String> map = param[0];
			String mkeyCode = map.get(KEYCODE);
			String mPhone = map.get(PHONE);
			String mPassword = map.get(PWD_OR_OPENID);
			// The same uid goes to both calls, and getUserInfo refreshes userinfo right after the
			// change; if modifyPhone throws, the refresh is skipped and null is returned.
			String uid = userinfo.getJiuDFname();
			String result = null;
			try {
				result = WebUserService.modifyPhone(uid, mPassword, mPhone,
						mkeyCode);
				WebService.getUserInfo(uid, userinfo);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != result) {
				try {
					JSONObject obj = new JSONObject(result);
					// A missing "error" key lands in the catch below, and no toast is shown.
					String code = obj.getString("error");
					String msg = obj.optString("msg");
					showResult(msg, Integer.valueOf(code));
					MyLog.logi("TAG","UnbindPhoneAcitvity=="+result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		private void showResult(String msg, int errorCode) {
			// -18, -7 and -3 show the server's msg, 0 reports success and closes the screen, and
			// every other code shows a generic failure text.
			switch (errorCode) {
			case -18:
				showToast(msg);
				break;
			case -7:
				showToast(msg);
				break;
			case -3:
				showToast(msg);
				break;
			case 0:
				showToast("修改成功");
				finish();
				break;
			default:
				showToast("修改失败，请稍后再试！");
				break;
			}
		}

	}

	/**
	 * Returns the typed old password for accounts without an open ID, otherwise the open ID
	 * itself.
	 */
	public String getpwdOrOpenID() {
		String pwdOrOpenId = null;
		if (null == openId || openId.length() == 0) {
			pwdOrOpenId = oldPassword.getText().toString();
		} else {
			pwdOrOpenId = openId;
		}
		return pwdOrOpenId;
	}

	public Map<String, String> putUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEYCODE, keyCode);
		map.put(PHONE, phone);
		map.put(PWD_OR_OPENID, getpwdOrOpenID());
		return map;
	}
	
	/**
	 * Created with the activity on the UI thread, so its toasts show there; only codes "0" and
	 * "-10" produce a message, and unparsable text leaves code null with nothing shown.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == IS_FINISH) {
				String result = (String) msg.obj;
				String code = null;
				try {
					JSONObject json = new JSONObject(result);
					code = json.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("0".equals(code)) {
					showToast("验证码发送成功,请注意查收。");
				}
				if ("-10".equals(code)) {
					showToast("短信发送失败");
				}
				
				handler.removeCallbacks(thread);
			}
		};
	};
	
	private  Thread thread = new Thread() {
		public void run() {
			super.run();
			try {
				// Runs off the UI thread; an unknown host is only logged, so no message reaches
				// handler and no toast appears.
				String code = WebUserService.getRebindVerifyCode(phone);
				MyLog.logi("TAG","Unbind=="+code);
				Message message = Message.obtain();
				message.obj = code;
				message.what = IS_FINISH;
				handler.sendMessage(message);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		};
	};
}
