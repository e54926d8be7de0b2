package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A shop product. It travels as the "product" extra of the product screens and is held by cart
 * lines and orders. unitPrice is the shop price; salePrice is what one unit is sold for (the
 * promotion price when there is one, else the shop price; for cart lines the price in the cart).
 */
public class Product implements Serializable {
	private static final long serialVersionUID = -2183094873021624466L;

	private String id = "";
	private String name = "";
	private String description = "";
	private String linkUrl = "";
	private String shareUrl = "";
	private String thumbUrl = "";
	private String imageUrl = "";
	private String attrString = "";
	private float unitPrice;
	private float salePrice;
	private int inventory;
	private int attentionNum;
	private boolean isNew;
	private boolean isBest;
	private boolean isHot;

	public Product() {
	}

	public Product(String id) {
		this.id = id;
	}

	/**
	 * One entry of the goods list (same keys as the category goods list): {"id","name","brief",
	 * "url","thumb","goods_img","shop_price","promote_price","inv_num","click_count","is_new",
	 * "is_best","is_hot"}. Missing keys give "" or 0; flags are true for 1.
	 */
	public static Product createFromJSON(JSONObject jsonObj) {
		Product p = new Product();
		p.id = jsonObj.optString("id", "");
		p.name = jsonObj.optString("name", "");
		p.description = jsonObj.optString("brief", "");
		p.linkUrl = jsonObj.optString("url", "");
		p.thumbUrl = jsonObj.optString("thumb", "");
		p.imageUrl = jsonObj.optString("goods_img", "");
		p.unitPrice = (float) jsonObj.optDouble("shop_price", 0);
		float promotePrice = (float) jsonObj.optDouble("promote_price", 0);
		p.salePrice = promotePrice > 0 ? promotePrice : p.unitPrice;
		p.inventory = jsonObj.optInt("inv_num", 0);
		p.attentionNum = jsonObj.optInt("click_count", 0);
		p.isNew = jsonObj.optInt("is_new", 0) == 1;
		p.isBest = jsonObj.optInt("is_best", 0) == 1;
		p.isHot = jsonObj.optInt("is_hot", 0) == 1;
		return p;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAttrString() {
		return attrString;
	}

	public void setAttrString(String attrString) {
		this.attrString = attrString;
	}

	public float getUnitPrice() {
		return unitPrice;
	}

	public float getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}

	public int getInventory() {
		return inventory;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isBest() {
		return isBest;
	}

	public boolean isHot() {
		return isHot;
	}
}
