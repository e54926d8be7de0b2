/*
 * Holds the cart taken from the flow/shoppingCart reply, next to the status fields of BaseResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.ShoppingCart;

/**
 * Reply of flow/shoppingCart: the user's cart.
 */
public class ShoppingCartResult extends BaseResult {

	private static final long serialVersionUID = -1957263044208811344L;

	/**
	 * Whatever parses the reply sets it through the setter.
	 */
	private ShoppingCart shoppingCart;

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

}
