/*
 * Stand-in for WeiboShareSDK of the Weibo share SDK (com.sina.weibo.sdk.api.share), which is not available
 * to this build. The Weibo app is never installed here, so the IWeiboShareAPI it makes answers as the SDK
 * does without Weibo: registerApp and sendRequest return false (nothing is posted, no response follows),
 * and handleWeiboResponse finds no Weibo response in any intent and returns false without calling the
 * handler.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoWeiboApi();
	}

	private static class NoWeiboApi implements IWeiboShareAPI {
		private static final String TAG = "WeiboShareSDK";

		@Override
		public boolean registerApp() {
			Log.i(TAG, "registerApp: Weibo is not installed");
			return false;
		}

		@Override
		public boolean sendRequest(BaseRequest request) {
			Log.i(TAG, "sendRequest: Weibo is not installed, nothing posted");
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}
	}
}
