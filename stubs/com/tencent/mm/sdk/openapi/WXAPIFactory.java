/*
 * Stand-in for WXAPIFactory of the WeChat SDK (com.tencent.mm.sdk.openapi), which is not available to this
 * build. The WeChat app is never installed here, so the IWXAPI it makes answers as the SDK does without
 * WeChat: registerApp, sendReq and openWXApp return false (nothing is sent, no response follows), and
 * handleIntent finds no WeChat response in any intent and returns false without calling the handler.
 * getWXAppSupportAPI answers 0 (no WeChat app), so no pay request is ever supported.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatApi();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatApi();
	}

	private static class NoWeChatApi implements IWXAPI {
		private static final String TAG = "WXAPI";

		@Override
		public boolean registerApp(String appId) {
			Log.i(TAG, "registerApp: WeChat is not installed");
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i(TAG, "sendReq: WeChat is not installed, nothing sent");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		@Override
		public boolean openWXApp() {
			Log.i(TAG, "openWXApp: WeChat is not installed");
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}
	}
}
