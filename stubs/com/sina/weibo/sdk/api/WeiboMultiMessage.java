/*
 * Stand-in for WeiboMultiMessage of the Weibo share SDK (com.sina.weibo.sdk.api), which is not available
 * to this build: the text and web page card of a Weibo post.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public WebpageObject mediaObject;
}
