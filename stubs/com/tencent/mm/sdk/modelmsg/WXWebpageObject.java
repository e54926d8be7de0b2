/*
 * Stand-in for WXWebpageObject of the WeChat SDK (com.tencent.mm.sdk.modelmsg), which is not available to
 * this build: a web page link shared to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
