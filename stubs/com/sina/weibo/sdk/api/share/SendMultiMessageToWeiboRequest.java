/*
 * Stand-in for SendMultiMessageToWeiboRequest of the Weibo share SDK (com.sina.weibo.sdk.api.share),
 * which is not available to this build: the request that posts a message to Weibo.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
