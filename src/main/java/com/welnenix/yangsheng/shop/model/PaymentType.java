/*
 * A payment-method entry extending BaseTerms is filled from JSON. createFrom sets the inherited
 * id, code, name, fee and description, plus a download URL. createListFrom applies createFrom to
 * each element of an array. Missing keys give 0 or empty strings.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentType extends BaseTerms {
	private static final long serialVersionUID = -3463301617534139129L;

	private String downloadUrl = "";

	public static BaseTerms createFrom(JSONObject jsonObj) {
		PaymentType pay = new PaymentType();
		// pay_id is read as a string and then parsed, so a missing key gives 0. A non-integer
		// value such as "abc" throws NumberFormatException.
		pay.id = Integer.parseInt(jsonObj.optString("pay_id", "0"));
		System.out.println("id:"+pay.id);

		pay.code = jsonObj.optString("pay_code", "");
		pay.name = jsonObj.optString("pay_name", "");
		pay.fee = (float) jsonObj.optDouble("pay_fee", 0);
		pay.desc = jsonObj.optString("pay_desc", "");
		pay.downloadUrl = jsonObj.optString("down_url", "");

		return pay;
	}

	/**
	 * Each element comes back as a PaymentType, typed as BaseTerms. The array must be non-null,
	 * and any non-object element throws JSONException.
	 */
	public static ArrayList<BaseTerms> createListFrom(JSONArray arr)
			throws JSONException {
		ArrayList<BaseTerms> items = new ArrayList<BaseTerms>();
		int len = arr.length();
		for (int i = 0; i < len; i++) {
			items.add(PaymentType.createFrom(arr.getJSONObject(i)));
		}
		return items;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

}
