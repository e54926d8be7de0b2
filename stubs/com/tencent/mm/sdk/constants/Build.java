/*
 * Stand-in for Build of the WeChat SDK (com.tencent.mm.sdk.constants), which is not available to this
 * build: the lowest API level of the WeChat app (IWXAPI.getWXAppSupportAPI) that can pay.
 */
package com.tencent.mm.sdk.constants;

public final class Build {
	public static final int PAY_SUPPORTED_SDK_INT = 0x21020001;

	private Build() {
	}
}
