/*
 * Stand-in for TextObject of the Weibo share SDK (com.sina.weibo.sdk.api), which is not available to this
 * build: the text of a Weibo post.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
