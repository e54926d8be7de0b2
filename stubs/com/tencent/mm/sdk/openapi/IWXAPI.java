/*
 * Stand-in for IWXAPI of the WeChat SDK (com.tencent.mm.sdk.openapi), which is not available to this
 * build: the app's link to the WeChat app. See WXAPIFactory for what this build's instance answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean sendReq(BaseReq req);

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	public boolean openWXApp();

	/** The API level of the installed WeChat app, 0 when there is none. */
	public int getWXAppSupportAPI();
}
