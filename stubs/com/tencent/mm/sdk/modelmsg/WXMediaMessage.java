/*
 * Stand-in for WXMediaMessage of the WeChat SDK (com.tencent.mm.sdk.modelmsg), which is not available to
 * this build: the message shared to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What the message carries, e.g. a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}
