/*
 * Holds one file-check entry, with name, version, intro, refresh time, download URL and size,
 * filled from a JSON object by build.
 */
package com.other.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JacuCheckFileItem {//检查文件信息项
	public static final String NAME_APK = "apk";
	public static final String NAME_CHUFANG = "cf";
	public static final String NAME_XUEWEI = "xw";

	public String name;		//文件名
	public String version;
	public String intro;
	public String refresh_time;
	public String down_url;	//远程文件地址名称.
	public long fsize;
	
	/**
	 * Every key is required: a missing key, or a value that getLong cannot turn into a number,
	 * throws JSONException, so one bad field rejects the whole entry.
	 */
	public static JacuCheckFileItem build(JSONObject jo)throws JSONException{
		JacuCheckFileItem item = new JacuCheckFileItem();
		item.name = jo.getString("name");
		item.version = jo.getString("version");
		item.intro = jo.getString("intro");
		item.refresh_time = jo.getString("refresh_time");
		item.down_url = jo.getString("down_url");
		item.fsize = jo.getLong("fsize");
		return item;
	}
	
}
