/*
 * Holds one contact entry: a type such as TYPE_PHONE or TYPE_QQ and its code value.
 */
package com.welnenix.yangsheng.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultItem {
	public static final String TYPE_PHONE = "tel";
	public static final String TYPE_QQ = "qq";
	
	private String type;
	private String code;
	
	public ConsultItem() {
		super();
	}

	public ConsultItem(String type, String code) {
		super();
		this.type = type;
		this.code = code;
	}

	/**
	 * Returns null for a null object. "t" and "n" are required, and if either is missing,
	 * getString throws JSONException.
	 */
	public static ConsultItem createFrom(JSONObject jo) throws JSONException{
		ConsultItem item = null;
		if(jo == null){			
		}else{
			item = new ConsultItem();
			item.type = jo.getString("t");
			item.code = jo.getString("n");
		}
		return item;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
