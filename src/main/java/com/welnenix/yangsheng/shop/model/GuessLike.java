/*
 * A serializable product summary is built from a server JSON object by the static fromJson
 * factory, then read through its getters or printed with toString. fromJson copies each known key
 * only when the key is present. Absent keys keep the Java defaults: 0 for numbers, false for the
 * shipping flag and null for strings. Parent id and name are never set by fromJson; they are
 * filled only through their setters.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessLike implements Serializable {

	private static final long serialVersionUID = 2306973183161549038L;

	private int id;
	private String name;
	private String thumbUrl;
	private String imgUrl;
	private float shopPrice;
	private float marketPrice;
	private boolean isShipping;
	/**
	 * Filled from the sales_volume key when present; otherwise stays 0.
	 */
	private int saleVolume;// 销量
	private int parentId;
	private String parentName;
	private String url;

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getSaleVolume() {
		return saleVolume;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public float getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(float shopPrice) {
		this.shopPrice = shopPrice;
	}

	public float getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}

	public boolean isShipping() {
		return isShipping;
	}

	public void setShipping(boolean isShipping) {
		this.isShipping = isShipping;
	}

	public void setSaleVolume(int saleVolume) {
		this.saleVolume = saleVolume;
	}

	/**
	 * Lists url but leaves out parentId and parentName.
	 */
	@Override
	public String toString() {
		return "[GuessLike:id=" + id + ",name=" + name + ",thumbUrl="
				+ thumbUrl + ",imgUrl=" + imgUrl + ",shopPrice=" + shopPrice
				+ ",marketPrice=" + marketPrice + ",isShipping=" + isShipping
				+ ".saleVolume=" + saleVolume + "，url=" + url + "]";
	}

	/**
	 * Each key is checked with has() before its typed getter, so a missing key is skipped rather
	 * than throwing. A key that is present but holds an unconvertible value still makes getInt,
	 * getString or getDouble throw JSONException, which the caller must handle. Prices are read as
	 * double and narrowed to float, so 19.99 is stored as the nearest float value.
	 */
	public static GuessLike fromJson(JSONObject obj) throws JSONException {
		GuessLike gs = new GuessLike();
		if (obj.has("goods_id")) {
			gs.setId(obj.getInt("goods_id"));
		}
		if (obj.has("goods_name")) {
			gs.setName(obj.getString("goods_name"));
		}
		if (obj.has("goods_thumb")) {
			gs.setThumbUrl(obj.getString("goods_thumb"));
		}
		if (obj.has("goods_img")) {
			gs.setImgUrl(obj.getString("goods_img"));
		}
		if (obj.has("shop_price")) {
			gs.setShopPrice((float) obj.getDouble("shop_price"));
		}
		if (obj.has("market_price")) {
			gs.setMarketPrice((float) obj.getDouble("market_price"));
		}
		if (obj.has("is_shipping")) {
			// The flag arrives as an integer rather than a JSON boolean.
			int is_shipping = obj.getInt("is_shipping");
			// Any nonzero value counts as shipping, so 1, 2 or -1 all give true and only 0 gives
			// false. If the key is absent, the field keeps its default false.
			if (is_shipping != 0) {
				gs.setShipping(true);
			} else {
				gs.setShipping(false);
			}
		}
		if (obj.has("sales_volume")) {
			gs.setSaleVolume(obj.getInt("sales_volume"));
		}
		if (obj.has("link_url")) {
			gs.setUrl(obj.getString("link_url"));
		}
		return gs;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
