/*
 * Receives login and share responses from the WeChat SDK, turns them into broadcasts, then closes
 * itself. onCreate and onNewIntent both pass the intent to handleIntent, which calls onResp with
 * the result.
 */
package com.jx.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public  static final String WX_LOGIN_AUTHOR_OK = "author_ok";
	public  static final String WX_LOGIN_AUTHOR_ERROR = "author_error";

	private IWXAPI api;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	/**
	 * Sends an action broadcast reporting a share result, with resultCode fixed at 0.
	 */
	private void notifyShareResult() {
		Intent intent = new Intent();
		intent.setAction("com.welnenix.share.action.NOTIFY_SHARE_RESULT");
		intent.putExtra("resultCode", 0);
		sendBroadcast(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent current when the activity is reused for a
		// new response.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.d("wx resp", "resp type:"+resp.getType());
			// A successful login response carries an authorization code, sent in a broadcast
			// limited to this app's package; any other successful response counts as a share.
			if (resp instanceof SendAuth.Resp){
				SendAuth.Resp AuthResp = (SendAuth.Resp) resp;

				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_OK);
				broadcastInt.setPackage(getPackageName());
				broadcastInt.putExtra("code", AuthResp.code);
				this.sendBroadcast(broadcastInt);
			}else {
				notifyShareResult();
			}
			finish();
			break;
		// A cancelled request closes without any broadcast or message.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		// A denied auth response is broadcast under the error action.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:

			if (resp instanceof SendAuth.Resp){
				SendAuth.Resp AuthResp = (SendAuth.Resp) resp;

				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_ERROR);
				broadcastInt.setPackage(getPackageName());
				broadcastInt.putExtra("code", AuthResp.code);
				this.sendBroadcast(broadcastInt);
			}else{
				// A denied response that is not a login only shows a short toast.
				Toast.makeText(this, "\u7481\u3088\u7609\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
			}
			finish();

			break;
		// Any other code only closes the activity.
		default:
			finish();
			break;
		}
	}
	

}
