/*
 * Serializable after-sales service option with a numeric code and a display name, built from a
 * JSON object or directly. The constants name the operation kinds and the reason codes.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceType implements Serializable {
	private static final long serialVersionUID = -5828211247591808179L;

	public static final int OPT_RETURN_GOODS = 1;
	public static final int OPT_REFUND = 2;
	public static final int OPT_EXCHANGE_GOODS = 3;
	
	public static final int REASON_OPTIONAL = 5;
	public static final int REASON_OTHER = 6;
	
	private int code;
	private String name;
	
	public static ServiceType createFrom(JSONObject jo) {
		// A missing service_code defaults to 3, the value of OPT_EXCHANGE_GOODS. The name comes
		// from the "case" key and defaults to empty.
		int code = jo.optInt("service_code", 3);
		String name = jo.optString("case", "");
		
		return new ServiceType(code, name);
	}
	
	public ServiceType(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
}
