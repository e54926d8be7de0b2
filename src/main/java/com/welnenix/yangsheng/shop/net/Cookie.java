package com.welnenix.yangsheng.shop.net;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookies the shop client sends: its own login values (put) merged with what the server sets
 * (fromString, e.g. the session id). toString gives the value of the "Cookie" request header.
 * Volley runs several network threads, so access is synchronized.
 */
public class Cookie {
	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	/**
	 * A null value is stored as "".
	 */
	public synchronized void put(String name, String value) {
		mValues.put(name, value == null ? "" : value);
	}

	public synchronized void clear() {
		mValues.clear();
	}

	/**
	 * Merges the value of a Set-Cookie header, e.g. "PHPSESSID=ab12; path=/; HttpOnly". Only the
	 * name=value part of each cookie is kept; several cookies joined by commas are all taken. A
	 * cookie the server deletes ("deleted" or Max-Age=0) is removed.
	 */
	public synchronized void fromString(String setCookie) {
		if (setCookie == null) {
			return;
		}
		// split before "name=" after a comma; the comma inside an Expires date is not followed by one
		String[] cookies = setCookie.split(",(?=\\s*[^;,=\\s]+=)");
		for (String cookie : cookies) {
			String[] parts = cookie.split(";");
			int eq = parts[0].indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = parts[0].substring(0, eq).trim();
			String value = parts[0].substring(eq + 1).trim();
			boolean deleted = "deleted".equals(value);
			for (int i = 1; i < parts.length; i++) {
				String attr = parts[i].trim();
				if (attr.toLowerCase().startsWith("max-age=")) {
					try {
						if (Long.parseLong(attr.substring(8).trim()) <= 0) {
							deleted = true;
						}
					} catch (NumberFormatException e) {
						// ignore a malformed Max-Age
					}
				}
			}
			if (deleted) {
				mValues.remove(name);
			} else {
				mValues.put(name, value);
			}
		}
	}

	/**
	 * "name1=value1; name2=value2" in the order the names were first set.
	 */
	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = mValues.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
