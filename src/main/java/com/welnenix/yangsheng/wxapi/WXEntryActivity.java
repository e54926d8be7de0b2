/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which reports results to onResp. Login results (SendAuth.Resp) are
 * rebroadcast under author_ok or author_error along with the returned code, and other successful
 * responses send a share-result broadcast. Every branch finishes the activity.
 */
package com.welnenix.yangsheng.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static final String WX_LOGIN_AUTHOR_OK = "author_ok";
	public static final String WX_LOGIN_AUTHOR_ERROR = "author_error";

    private IWXAPI api;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(this.getIntent(), this);
        api.registerApp("YOUR_WX_APP_ID"); 
    }
	
    @Override
    public void onReq(BaseReq req) {
    }

	@Override
	public void onResp(BaseResp resp) {
		Log.d("wx resp", "resp type:" + resp.getType() + "====BaseResp===>" + resp.toString());
		Log.d("wx resp", "ERR_OK=0====>ERR_USER_CANCEL:-2===>ERR_AUTH_DENIED:-4");
		switch (resp.errCode) {
		// A denied login response forwards sendAuthResp.code to listeners of
		// WX_LOGIN_AUTHOR_ERROR; any other denied response only shows a short toast.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_ERROR);
				// setPackage limits delivery to receivers in this app.
				broadcastInt.setPackage(getPackageName());
				broadcastInt.putExtra("code", sendAuthResp.code);
				sendBroadcast(broadcastInt);
			}else {
				Toast.makeText(this, "\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
	        finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.d("wx resp", "resp type:" + resp.getType());
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_OK);
				broadcastInt.setPackage(getPackageName());
				broadcastInt.putExtra("code", sendAuthResp.code);
				sendBroadcast(broadcastInt);
			}else {
				// Successful responses that are not logins are reported as finished shares.
				notifyShareResult();
			}
			finish();
			break;
		// Other error codes only close the screen.
		default:
			finish();
			break;
	    }
	}

	private void notifyShareResult() {
		Intent intent = new Intent();
		intent.setAction("com.welnenix.share.action.NOTIFY_SHARE_RESULT");
		// Always reports resultCode 0, since this method is called only from the ERR_OK branch.
		intent.putExtra("resultCode", 0);
		sendBroadcast(intent);
	}

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent keeps getIntent in step with the newest delivery before that delivery is
    	// handed to the SDK.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }
}
