package com.welnenix.yangsheng.shop.net;

/**
 * Reply of flow/addToCart. On 401 (not enough stock) the inventory holds the stock the server
 * still has (inv_num).
 */
public class AddToCartResult extends BaseResult {

	private static final long serialVersionUID = 2915466170330183527L;

	private int inventory;

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

}
