/*
 * Holds one file entry, named by one of the three constants, with its version, intro, refresh
 * time, download URL and size. build fills every field from a JSON object and throws JSONException
 * if any of the six keys is missing.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFileItem {
	public static final String NAME_APK = "apk";
	public static final String NAME_XUEWEI = "xw";
	public static final String NAME_CHUFANG = "cf";
	public String name;
	public String version;
	public String intro;
	public String refresh_time;
	public String down_url;
	public long fsize;

	public static CheckFileItem build(JSONObject jo) throws JSONException {
		CheckFileItem item = new CheckFileItem();
		item.name = jo.getString("name");
		item.version = jo.getString("version");
		item.intro = jo.getString("intro");
		item.refresh_time = jo.getString("refresh_time");
		item.down_url = jo.getString("down_url");
		item.fsize = jo.getLong("fsize");
		return item;
	}
}
