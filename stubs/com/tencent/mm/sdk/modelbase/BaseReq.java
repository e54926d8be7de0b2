/*
 * Stand-in for BaseReq of the WeChat SDK (com.tencent.mm.sdk.modelbase), which is not available to this
 * build: a request to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
