package com.welnenix.yangsheng.shop.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Search and sort condition of the product list. sortBy is one of "last_update",
 * "sales_volume", "click_count", "shop_price"; order is "DESC" or "ASC".
 */
public class ProductQueryCondition {
	private String keywords = "";
	private String sortBy = "last_update";
	private String order = "DESC";

	/**
	 * No keywords, newest first.
	 */
	public static ProductQueryCondition createDefault() {
		return new ProductQueryCondition();
	}

	public void setKeywords(String keywords) {
		this.keywords = (keywords == null ? "" : keywords);
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * The POST form of this condition: keywords, sort_by, order.
	 */
	public Map<String, String> toHttpParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", keywords);
		params.put("sort_by", sortBy);
		params.put("order", order);
		return params;
	}
}
