package com.welnenix.yangsheng.shop.model;

/**
 * A goods entry of the shop lists. All values are kept as the text the server sent; number is the
 * stock and must parse as an integer where a quantity limit is taken from it.
 */
public class Goods {
	private String id;
	private String name;
	private String shop_price;
	private String market_price;
	private String number;
	private String goodsIcon;
	private String largeGoodsIcon;
	private String goodsLink;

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

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getLargeGoodsIcon() {
		return largeGoodsIcon;
	}

	public void setLargeGoodsIcon(String largeGoodsIcon) {
		this.largeGoodsIcon = largeGoodsIcon;
	}

	public String getGoodsLink() {
		return goodsLink;
	}

	public void setGoodsLink(String goodsLink) {
		this.goodsLink = goodsLink;
	}
}
