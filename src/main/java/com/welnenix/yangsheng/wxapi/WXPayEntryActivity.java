/*
 * Shows the outcome of a WeChat payment. The SDK's onResp callback, reached through handleIntent
 * in onCreate and onNewIntent, writes a success, cancel or error message and keeps the response.
 * Leaving through the back button view or the back key checks that stored response. After a
 * successful payment, it starts OrderInfoActivity with the update-order action before finishing.
 */
package com.welnenix.yangsheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.OrderInfoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	public static final String ACTION_UPDATE_ORDRE = "com.welnenix.yangsheng.action.UPDATE_ORDER";
	public static final String KEY_PAID_STATUS = "isPaidSuccess";

    private IWXAPI api;
	private TextView mPayResult;
	/**
	 * Holds the last response seen. isPaidSuccess reads it, so before any callback it is null and
	 * counts as not paid.
	 */
	private BaseResp resp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay_result);
        mPayResult = (TextView)findViewById(R.id.tv_result);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_PAY_APP_ID");

        api.handleIntent(getIntent(), this);
    }
	
	public void onBackAction(View v) {
		goBack();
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
		// type 5 is the WeChat pay response
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				mPayResult.setText(R.string.pay_success);
			} else if (resp.errCode == -2){
				mPayResult.setText(R.string.pay_cancel);				
			} else {
				// Other codes are passed as the format argument of the pay_error string.
				mPayResult.setText(getString(R.string.pay_error, resp.errCode));
			}
		}
	}

	private void setSuccessResult() {
		Intent showOrder = new Intent();
		showOrder.setClass(this, OrderInfoActivity.class);
		showOrder.setAction(ACTION_UPDATE_ORDRE);
		showOrder.putExtra(KEY_PAID_STATUS, true);
		// CLEAR_TOP with SINGLE_TOP makes an existing OrderInfoActivity in the task receive this
		// intent in onNewIntent, instead of a new copy being created.
		showOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(showOrder);
	}
	
	private boolean isPaidSuccess() {
		return resp != null &&
				resp.getType() == 5 &&
				resp.errCode == 0;
	}
	
	private void goBack() {
		if (isPaidSuccess()) {
			setSuccessResult();
		}
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is taken over only after a successful payment; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPaidSuccess()) {
				setSuccessResult();
				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
