/*
 * Serializable cart holding the item list parsed from a server response. The list stays null until
 * createFrom sets it, and the count and emptiness checks treat null as empty.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart implements Serializable {

	private static final long serialVersionUID = 7317305277687545263L;
	
	private List<CartItem> items;
	
	public boolean isEmpty() {
		return getCount() == 0;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public boolean remove(int index) {
		// Only guards against a null or empty list; an index outside the list still throws
		// IndexOutOfBoundsException.
		if(items != null && !items.isEmpty()) {
			items.remove(index);
			return true;
		}
		
		return false;
	}

	public CartItem getItem(int index) {
		// Returns null for a null or empty list; an out-of-range index throws.
		return items != null && !items.isEmpty() ? items.get(index) : null;
	}
	
	public List<CartItem> getItems() {
		return items;
	}

	public static ShoppingCart createFrom(JSONObject jsonObj) throws JSONException {
		JSONObject object;
		// Accepts the cart either wrapped under "shoppingCart" or as the object itself. goods_list
		// is required there, and getJSONArray throws JSONException if it is absent.
		if (jsonObj.has("shoppingCart")) {
			object = jsonObj.getJSONObject("shoppingCart");
		}else {
			object = jsonObj;
		}
		JSONArray arr = object.getJSONArray("goods_list");
		int len = arr.length();
		List<CartItem> cartItems = new ArrayList<CartItem>();
		CartItem cartItem;
		for (int i = 0; i < len; i++) {
			JSONObject item = arr.getJSONObject(i);
			cartItem = CartItem.createFrom(item);
			cartItems.add(cartItem);
		}
		ShoppingCart cart = new ShoppingCart();
		cart.items = cartItems;
		return cart;
	}
}
