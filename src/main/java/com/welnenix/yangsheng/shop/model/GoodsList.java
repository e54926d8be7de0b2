package com.welnenix.yangsheng.shop.model;

/**
 * A goods entry of the shop home list, shown under an advert name. is_shipping is "1" for free
 * postage.
 */
public class GoodsList extends Goods {
	private Integer ad_id;
	private String ad_name;
	private String goods_brief;
	private String is_shipping;

	public void setAd_id(Integer ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}

	public String getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}
}
