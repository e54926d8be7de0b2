/*
 * Stand-in for SendMessageToWX of the WeChat SDK (com.tencent.mm.sdk.modelmsg), which is not available to
 * this build: the request that shares a message to a WeChat chat or to the timeline.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
