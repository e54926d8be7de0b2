package com.welnenix.yangsheng.util;

import org.json.JSONObject;

/**
 * The reply of WeChat's sns/oauth2/access_token: the token and the user's openid. A reply
 * carrying an errcode instead gives empty values.
 */
public class WXInformationItem {

	private String mAccessToken = null;
	private String mOpenId = null;

	public static WXInformationItem build(JSONObject obj) {
		WXInformationItem item = new WXInformationItem();
		item.mAccessToken = obj.optString("access_token");
		item.mOpenId = obj.optString("openid");
		return item;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
