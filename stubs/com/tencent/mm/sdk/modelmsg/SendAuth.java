/*
 * Stand-in for SendAuth of the WeChat SDK (com.tencent.mm.sdk.modelmsg), which is not available to this
 * build: the response to a WeChat login, carrying the authorisation code.
 * Req is the login request itself (sent through IWXAPI.sendReq, which no WeChat app answers here).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** Type number of a login response in the SDK. */
		private static final int COMMAND_SENDAUTH = 1;

		public String code;

		@Override
		public int getType() {
			return COMMAND_SENDAUTH;
		}
	}
}
