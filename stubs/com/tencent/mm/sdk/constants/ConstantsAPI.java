/*
 * Stand-in for ConstantsAPI of the WeChat SDK (com.tencent.mm.sdk.constants), which is not available to
 * this build: the type number of a WeChat pay response.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
