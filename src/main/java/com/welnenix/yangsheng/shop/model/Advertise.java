package com.welnenix.yangsheng.shop.model;

import org.json.JSONObject;

/**
 * One advert: code is the image URL, type tells what a tap opens (4 and 6 product details, 5 a
 * Taobao link, 7 an article, 8 all goods, otherwise the link in a browser) and linkUrl is the
 * target (for products the id is the text after the last '=').
 */
public class Advertise {
	private int type;
	private String linkUrl = "";
	private String code = "";

	/**
	 * {"type":4,"link_url":"...goods.php?id=12","code":"http://.../ad.jpg"}; missing keys give 0
	 * or "".
	 */
	public static Advertise createFromJSON(JSONObject jsonObj) {
		Advertise ad = new Advertise();
		ad.type = jsonObj.optInt("type", 0);
		ad.linkUrl = jsonObj.optString("link_url", "");
		ad.code = jsonObj.optString("code", "");
		return ad;
	}

	public int getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getCode() {
		return code;
	}
}
