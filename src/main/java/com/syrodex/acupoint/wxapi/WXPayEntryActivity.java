/*
 * Receives WeChat Pay results, shows a toast for the outcome and, on success, brings the order
 * screen to the front before closing. onResp stores the response in the resp field, and
 * isPaidSuccess reads it later from goBack, onBackAction and the Back key handler. The order
 * screen learns of the payment through the update action and a true boolean extra.
 */
package com.syrodex.acupoint.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.welnenix.yangsheng.shop.OrderInfoActivity;
import com.welnenix.yangsheng.util.UiUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	public static final String ACTION_UPDATE_ORDRE = "com.welnenix.yangsheng.action.UPDATE_ORDER";
	public static final String KEY_PAID_STATUS = "isPaidSuccess";
	
	private BaseResp resp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "WX_PAY_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}
	public void onBackAction(View v){
		goBack();
	}
	private void setSuccessResult() {
		Intent showOrder=new Intent();
		showOrder.setClass(this, OrderInfoActivity.class);
		showOrder.setAction(ACTION_UPDATE_ORDRE);
		showOrder.putExtra(KEY_PAID_STATUS,true);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing OrderInfoActivity and
		// delivers this intent to that instance instead of creating a second one.
		showOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(showOrder);
		
	}
	private boolean isPaidSuccess(){
		// All three must hold: a stored response, of the pay type, with ERR_OK; before any
		// response arrives this is false.
		return resp!=null&&resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX&&resp.errCode==BaseResp.ErrCode.ERR_OK;
	}
	private void goBack(){
		if (isPaidSuccess()){
			setSuccessResult();
		}
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Back key is consumed only after a successful payment; otherwise default handling
		// applies and no order screen is launched.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			if (isPaidSuccess()){
				setSuccessResult();
				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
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
		this.resp=resp;
		// Non-pay responses are still stored but get no toast and do not close the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				UiUtils.showToast(this, "支付成功");
			} else if (resp.errCode == -2) {
				UiUtils.showToast(this, "取消支付");
			} else {
				UiUtils.showToast(this, "支付失败,错误码："+resp.errCode);
			}

			goBack();
		}
	}
}
