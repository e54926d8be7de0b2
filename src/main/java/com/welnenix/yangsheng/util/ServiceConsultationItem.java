package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service consultation of a user, as user/addServiceConsultation.php and
 * user/getServiceConsultationList.php return it.
 */
public class ServiceConsultationItem {
	private int mId = -1;
	private String mContent = null;
	private int mType = 0;
	private String mCreateTime = null;

	/**
	 * "id", "content" and "type" are required; "create_time" may be missing.
	 */
	public static ServiceConsultationItem build(JSONObject obj) throws JSONException {
		ServiceConsultationItem item = new ServiceConsultationItem();
		item.mId = obj.getInt("id");
		item.mContent = obj.getString("content");
		item.mType = obj.getInt("type");
		item.mCreateTime = obj.optString("create_time", null);
		return item;
	}
}
