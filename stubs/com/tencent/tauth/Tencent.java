/*
 * Stand-in for Tencent of the QQ open SDK (com.tencent.tauth), which is not available to this build:
 * the entry point that holds the app's QQ token.
 * The QQ app is never installed here, so login opens nothing and calls the listener's onError
 * ("QQ is not installed") on the main thread; onActivityResultData finds no QQ answer to hand on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** Error code of this stand-in: the QQ app is not installed (0 would mean the login started). */
	private static final int ERROR_QQ_NOT_INSTALLED = -1;

	private QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
				}
			});
		}
		return ERROR_QQ_NOT_INSTALLED;
	}

	/** Returns true when the result was a QQ answer and went to the listener; never here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		return false;
	}

	public void releaseResource() {
	}
}
