/*
 * Stand-in for SendAuth of the WeChat SDK (com.tencent.mm.sdk.modelmsg), which is not available to this
 * build: the response to a WeChat login, carrying the authorisation code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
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
