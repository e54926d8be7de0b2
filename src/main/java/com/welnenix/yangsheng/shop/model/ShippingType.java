/*
 * Builds shipping options from JSON into the shared BaseTerms fields, either one at a time or as a
 * list kept in array order.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingType extends BaseTerms {

	private static final long serialVersionUID = -5950084342716924685L;

	public static BaseTerms createFrom(JSONObject jsonObj) {
		ShippingType shipping = new ShippingType();
		// The id arrives as a string and is parsed. A missing key gives 0, but a non-numeric value
		// throws NumberFormatException.
		shipping.id = Integer.parseInt(jsonObj.optString("shipping_id", "0"));
		shipping.code = jsonObj.optString("shipping_code", "");
		shipping.name = jsonObj.optString("shipping_name", "");
		// Fee defaults to 0 and is narrowed from double to float.
		shipping.fee = (float) jsonObj.optDouble("shipping_fee", 0);
		shipping.desc = jsonObj.optString("shipping_desc", "");
		
		return shipping;
	}
	
	public static ArrayList<BaseTerms> createListFrom(JSONArray jsonArr) throws JSONException {
		// A null array yields null rather than an empty list. An element that is not an object
		// makes getJSONObject throw JSONException.
		if(jsonArr == null) {
			return null;
		}
		
		ArrayList<BaseTerms> shippingList = new ArrayList<BaseTerms>();
		int len = jsonArr.length();
		for(int i = 0; i < len; i++) {
			shippingList.add(createFrom(jsonArr.getJSONObject(i)));
		}
		
		return shippingList;
	}
}
