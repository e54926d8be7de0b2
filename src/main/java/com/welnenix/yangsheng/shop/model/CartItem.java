/*
 * Models one cart entry parsed from server JSON as a Product plus a quantity, the chosen
 * attributes and an application status. The STATUS_ constants give the meanings of applyStatus,
 * and canShowButton combines that status with allowReapply. Two separate check flags hold
 * selection state: isChecked starts false and cartItemChecked starts true, and JSON sets neither
 * of them.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartItem implements Serializable {
	private static final long serialVersionUID = -5891770261177701962L;

	/**
	 * 未申请
	 */
	public static final int STATUS_UNAPPLY = 0;
	/**
	 * 正在申请——审核中
	 */
	public static final int STATUS_APPLYING = 1;
	/**
	 * 申请被拒绝
	 */
	public static final int STATUS_CANCELLED = 2;
	/**
	 * 申请过期
	 */
	public static final int STATUS_EXPIRED = 3;
	/**
	 * 申请成功
	 */
	public static final int STATUS_SUCCESS = 4;
	public static final int STATUS_FAILURE  = 5;
	
	private Product product;
	private int quantity = 1;
	
	private int applyStatus = CartItem.STATUS_UNAPPLY;
	
	private String statusText = "";
	private String selectAttrs;
	private String id;
	private boolean allowReapply = false;
	private boolean isChecked = false;
	private boolean cartItemChecked = true;
	
	/**
	 * json must not be null. Numbers that arrive as strings are parsed, so a non-numeric
	 * "goods_number" or "goods_price" throws NumberFormatException, while missing ones give 1 and
	 * 0.0. The product is built from this same flat object, not from a nested one.
	 */
	public static CartItem createFrom(JSONObject json) {
		CartItem item = new CartItem();
		item.id = json.optString("rec_id", "");
		item.quantity = Integer.parseInt(json.optString("goods_number", "1"));
		item.product = new Product();
		item.product.setId(json.optString("goods_id", "0"));
		item.product.setName(json.optString("goods_name", ""));
		item.product.setThumbUrl(json.optString("goods_thumb", ""));
		item.product.setImageUrl(json.optString("goods_img", ""));
		item.product.setSalePrice(Float.parseFloat(json.optString("goods_price","0.00")));
		item.product.setLinkUrl(json.optString("link_url", ""));
		item.product.setAttrString(json.optString("goods_attrs", ""));
		
		item.statusText = json.optString("status_text","");
		item.selectAttrs = json.optString("goods_attr", "");
		
		item.applyStatus  = json.optInt("apply_status",0);
		int code = json.optInt("allow_reapply", 0);
		// Only the value 1 allows reapplying; 0, a missing key or any other number leaves it
		// false.
		item.allowReapply = code == 1 ? true : false;
		return item;
	}
	
	public static ArrayList<CartItem> createListFrom(JSONArray arr)
			throws JSONException {
		ArrayList<CartItem> itemList = null;
		// A null array yields null instead of an empty list.
		if (arr == null) {
			itemList = null;
		} else {
			final int LEN = arr.length();
			itemList = new ArrayList<CartItem>();
			for (int i = 0; i < LEN; i++) {
				JSONObject json = arr.getJSONObject(i);
				CartItem item = CartItem.createFrom(json);
				itemList.add(item);
			}
		}
		return itemList;
	}

	/**
	 * 是否可以显示按钮
	 */
	public boolean canShowButton(){
		// True when nothing has been applied for yet, or when the application was refused or
		// failed and reapplying is allowed. For example, status 2 with allowReapply false gives
		// false, and status 5 with it true gives true. Statuses 1, 3 and 4 always give false.
		return (applyStatus == STATUS_UNAPPLY)
				||((applyStatus == STATUS_CANCELLED || applyStatus == STATUS_FAILURE) && allowReapply);
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked()
	{
		return isChecked;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getId()
	{
		return this.id;
	}
	
	public void setSelectAttrs(String selectAttrs)
	{
		this.selectAttrs = selectAttrs;
	}
	
	public String getSelectAttrs()
	{
		return this.selectAttrs;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public boolean isAllowReapply() {
		return allowReapply;
	}

	public void setAllowReapply(boolean allowReapply) {
		this.allowReapply = allowReapply;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isCartItemChecked() {
		return cartItemChecked;
	}

	public void setCartItemChecked(boolean cartItemChecked) {
		this.cartItemChecked = cartItemChecked;
	}
}
