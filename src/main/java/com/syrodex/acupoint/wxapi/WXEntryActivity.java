/*
 * Receives WeChat SDK callbacks for login and share, turns each result into a broadcast or a
 * toast, and then closes itself. onCreate creates the API object and hands it the launching
 * intent, and onNewIntent reuses the same object for later intents. onResp tells a login result
 * from a share result by whether the response is a SendAuth.Resp.
 */
package com.syrodex.acupoint.wxapi;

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

	public static final String WX_LOGIN_AUTHOR_OK = "author_ok";
	public static final String WX_LOGIN_AUTHOR_ERROR = "author_error";

	private IWXAPI api;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.handleIntent(getIntent(), this);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 发送广播通知微信分享的结果。
	 */
	private void notifyShareResult() {
		Intent intent = new Intent();
		intent.setAction("com.welnenix.share.action.NOTIFY_SHARE_RESULT");
		// The result code is always ERR_OK, because the only call is from the success branch of
		// onResp.
		intent.putExtra("resultCode", BaseResp.ErrCode.ERR_OK);
		sendBroadcast(intent);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every branch ends with finish; login results carry the authorization code as the "code"
		// extra of an author_ok or author_error broadcast, while a denied share only shows a
		// toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证被否决
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_ERROR);
				broadcastInt.putExtra("code", r.code);
				sendBroadcast(broadcastInt);
			} else {
				Toast.makeText(WXEntryActivity.this, "认证失败", Toast.LENGTH_SHORT)
						.show();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.d("wx resp", "resp type:" + resp.getType());
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				Intent broadcastInt = new Intent(WX_LOGIN_AUTHOR_OK);
				broadcastInt.putExtra("code", r.code);
				sendBroadcast(broadcastInt);
			} else {
				notifyShareResult();
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
