/*
 * Stand-in for QQToken of the QQ open SDK (com.tencent.connect.auth), which is not available to this
 * build: the app's QQ identity, handed from Tencent to the share and chat classes.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}
}
