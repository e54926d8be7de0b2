/*
 * Lists the kinds of cart an order can come from; toInt gives 5 for CART_DIRECT and 0 for every
 * other kind.
 */
package com.welnenix.yangsheng.shop;

/**
 * 购物车类型
 */
public enum ShoppingCartType {
	CART_GENERAL,  //普通购物车
	CART_GROUP_BUY, //团购购物车
	CART_AUCTION,  //拍卖
	CART_SNATCH,   //夺宝
	CART_EXCHANGE, //兑换
	CART_DIRECT;   //立即购买

	public static int toInt(ShoppingCartType type){
		int value = 0;
		switch(type) { 
		case CART_DIRECT:
			value = 5;
			break;
		default:
			break;
		}
		return value;
	}
}
