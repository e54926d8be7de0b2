package com.welnenix.yangsheng.util;

import org.json.JSONObject;

/**
 * The reply of WeChat's sns/userinfo. Only the openid is read; a reply carrying an errcode
 * instead gives an empty one.
 */
public class WXUserInfoItem {

	private String mOpenId = null;

	// spelt "bulid" as WebCommonService calls it
	public static WXUserInfoItem bulid(JSONObject obj) {
		WXUserInfoItem item = new WXUserInfoItem();
		item.mOpenId = obj.optString("openid");
		return item;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
