/*
 * Stand-in for Tencent of the QQ open SDK (com.tencent.tauth), which is not available to this build:
 * the entry point that holds the app's QQ token.
 */
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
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

	public void releaseResource() {
	}
}
