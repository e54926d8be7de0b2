/*
 * Stand-in for BaseResponse of the Weibo share SDK (com.sina.weibo.sdk.api.share), which is not available
 * to this build: the Weibo app's answer to a request (errCode 0 done, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
	public int errCode;
}
