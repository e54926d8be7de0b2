package com.other.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings to and from a JSON array text, e.g. ["a","b"].
 */
public class JsonUtil {

	/**
	 * Null when the text is not a JSON array.
	 */
	public static List<String> string2List(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			List<String> list = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A null list gives "[]".
	 */
	public static String list2Strng(List<String> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String s : list) {
				array.put(s);
			}
		}
		return array.toString();
	}
}
