/*
 * Stand-in for IWeiboHandler of the Weibo share SDK (com.sina.weibo.sdk.api.share), which is not
 * available to this build: receives the Weibo app's responses found by IWeiboShareAPI.handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		public void onResponse(BaseResponse baseResp);
	}
}
