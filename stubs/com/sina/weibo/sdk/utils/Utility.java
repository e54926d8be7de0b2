/*
 * Stand-in for Utility of the Weibo share SDK (com.sina.weibo.sdk.utils), which is not available to this
 * build: makes the unique id of a shared object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	private Utility() {
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
