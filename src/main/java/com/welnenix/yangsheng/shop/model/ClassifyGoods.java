/*
 * Adds the category page's own fields to Goods: a brief, the best, hot and new flags, a promotion
 * price and a sales volume, all stored through setters as the text the server sent.
 */
package com.welnenix.yangsheng.shop.model;

/**
 * A goods entry of a category page, with the extra fields that list sends.
 */
public class ClassifyGoods extends Goods {
	private String brief;
	/**
	 * The three flags stay as text and are not turned into booleans.
	 */
	private String is_best;
	private String is_hot;
	private String is_new;
	private String promote_price;
	private String sales_volume;

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public void setSales_volume(String sales_volume) {
		this.sales_volume = sales_volume;
	}
}
