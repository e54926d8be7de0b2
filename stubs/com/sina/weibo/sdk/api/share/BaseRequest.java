/*
 * Stand-in for BaseRequest of the Weibo share SDK (com.sina.weibo.sdk.api.share), which is not available
 * to this build: a request to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
