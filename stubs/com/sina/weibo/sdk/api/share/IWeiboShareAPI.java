/*
 * Stand-in for IWeiboShareAPI of the Weibo share SDK (com.sina.weibo.sdk.api.share), which is not
 * available to this build: the app's link to the Weibo app. See WeiboShareSDK for what this build's
 * instance answers.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	public boolean registerApp();

	public boolean sendRequest(BaseRequest request);

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
