/*
 * Shows the result of a payment request and, after a successful payment, reopens the order screen
 * with a paid flag when the user leaves. onResp stores the latest response, and isPaidSuccess
 * checks it when the back key or the back view is used.
 */
package com.jx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.OrderInfoActivity;
import com.jx.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	public static final String KEY_PAID_STATUS = "isPaidSuccess";
	public static final String ACTION_UPDATE_ORDRE = "com.welnenix.yangsheng.action.UPDATE_ORDER";

	private IWXAPI api;

	/**
	 * Latest response passed in through handleIntent; it stays null until onResp runs, and
	 * isPaidSuccess treats null as unpaid.
	 */
	private BaseResp resp;

	private TextView mPayResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_result);

		mPayResult = (TextView) findViewById(R.id.tv_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Click handler that takes the View and runs the same path as the back key, except that the
	 * activity always finishes.
	 */
	public void onBackAction(View v) {
		goBack();
	}

	private void setSuccessResult() {
		Intent showOrder = new Intent();
		showOrder.setClass(this, OrderInfoActivity.class);
		showOrder.setAction(ACTION_UPDATE_ORDRE);
		showOrder.putExtra(KEY_PAID_STATUS, true);
		showOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | // 如果正在启动的Activity存在,将会关闭它和它之上的所有Activity,之后启动该Activity
				Intent.FLAG_ACTIVITY_SINGLE_TOP); // 若该Activity已在栈顶，则不新建实例，而是调用其onNewIntent
		startActivity(showOrder);
	}

	private boolean isPaidSuccess() {
		// Both the pay command type and ERR_OK are required; a cancelled or failed payment, or any
		// other response type, counts as unpaid.
		return resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK;
	}

	private void goBack() {
		if (isPaidSuccess())
			setSuccessResult();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back after a successful payment is consumed here; otherwise the default handling
			// runs.
			if (isPaidSuccess()) {
				setSuccessResult();
				finish();

				result = true;
			} else
				result = super.onKeyUp(keyCode, event);
		} else
			result = super.onKeyUp(keyCode, event);
		

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		this.resp = resp;

		// Only pay responses change the text: code 0 shows success, -2 shows cancel, and any other
		// code shows the error string with the code filled in.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0)
				mPayResult.setText(R.string.pay_success);
			else if (resp.errCode == -2)
				mPayResult.setText(R.string.pay_cancel);
			else
				mPayResult.setText(getString(R.string.pay_error, resp.errCode));
		}
	}
}
