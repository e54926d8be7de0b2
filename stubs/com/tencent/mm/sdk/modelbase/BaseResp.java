/*
 * Stand-in for BaseResp of the WeChat SDK (com.tencent.mm.sdk.modelbase), which is not available to this
 * build: a response from the WeChat app, with the SDK's error codes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
