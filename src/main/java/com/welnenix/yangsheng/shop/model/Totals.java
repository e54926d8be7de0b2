/*
 * Holds the order amounts from a JSON object as display strings, with no numeric parsing.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Totals implements Serializable {

	private static final long serialVersionUID = 5290619888473324506L;

	private String total_amount;
	private String goods_amount;
	private String market_amount;
	private String shipping_fee;
	
	public static Totals createFrom(JSONObject jsonObj) throws JSONException {
		Totals total;
		// A null object gives a null Totals instead of an exception, so callers must check the
		// result for null.
		if(jsonObj == null) {
			total = null;
		}else {
			total = new Totals();
			// Each missing key becomes an empty string rather than null.
			total.setTotal_amount(jsonObj.optString("total_amount", ""));
			total.setGoods_amount(jsonObj.optString("goods_amount", ""));
			total.setMarket_amount(jsonObj.optString("market_amount", ""));
			total.setShipping_fee(jsonObj.optString("shipping_fee", ""));
		}
		
		return total;
	}
	
	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getMarket_amount() {
		return market_amount;
	}

	public void setMarket_amount(String market_amount) {
		this.market_amount = market_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	
}
