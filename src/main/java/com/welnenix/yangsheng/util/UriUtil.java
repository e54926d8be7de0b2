/*
 * Percent-encodes and decodes strings with android.net.Uri's rules and splits a URL's query into a
 * key-value map.
 */
package com.welnenix.yangsheng.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UriUtil {
	public static String encode (String str) {
		if (str == null) {
			return null;
		}
		str = Uri.encode(str);
		// Uri.encode leaves the apostrophe as it is, so it is escaped afterwards: "it's" becomes
		// "it%27s".
		return str.replaceAll("\'", "%27");
	}
	
	public static String decode (String str) {
		if (str == null) {
			return null;
		}
		return Uri.decode(str);
	}
	
	/**
	 * Keys and values are kept undecoded, and any "#" fragment stays attached to the last value.
	 * For "a?x=1&y=&z", the map is {x="1", y=""}; z has no "=" and is dropped. A repeated key
	 * keeps its last value.
	 */
	public static Map<String, String> parseArgs (String url) {
		Map<String, String> result = new HashMap<String, String>();
		if (TextUtils.isEmpty(url)) {
			return result;
		}
		
		int pos = url.indexOf("?");
		if (pos < 0) {
			return result;
		}
		
		String arg = url.substring(pos + 1);
		String[] args = arg.split("&");
		if (args == null || args.length == 0) {
			return result;
		}
		for (String pair : args) {
			// The limit of -1 keeps the trailing empty part, so "y=" yields two parts; "k=a=b"
			// yields three and is skipped.
			String[] keyValue = pair.split("=", -1);
			if (keyValue == null || keyValue.length != 2) {
				continue;
			}

			result.put(keyValue[0], keyValue[1]);
		}
		
		return result;
	}
}
