/*
 * Posts a page number and decodes the main shop screen's goods list into GoodsList objects. This
 * class compares "status" with its own REQUEST_SUCCEED field ("200"). On a match, every element of
 * "data" is copied field by field as strings, and only ad_id is converted to an integer. Any other
 * status makes parseJSON return null, not an empty list, so listeners must check for null.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城界面商品列表数据请求
 */
public class MainShopGoodListRequest extends JSONRequest<ArrayList<GoodsList>> {
	/**
	 * An instance field holding "200". Inside this class it hides any REQUEST_SUCCEED defined
	 * further up the hierarchy.
	 */
	private String REQUEST_SUCCEED = "200";
	private static String url = "mobile/index.php?m=custom&c=index&a=goods_list";

	/**
	 * Kept as a string because form parameters are strings. It defaults to the first page until
	 * setPage is called.
	 */
	private String page = "1";

	public MainShopGoodListRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<GoodsList>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page);
		return param;
	};

	public void setPage(int page) {
		// Converts the number with string concatenation, so setPage(3) sends page=3.
		this.page = page + "";
	}

	@Override
	public ArrayList<GoodsList> parseJSON(String json) throws Exception {
		MyLog.logi("TAG", "MainShopGoodListRequest-->JSON:" + json);
		JSONObject object = new JSONObject(json);
		ArrayList<GoodsList> list = null;
		String statusStr = object.optString("status", "");
		if (statusStr.equals(REQUEST_SUCCEED)) {
			JSONArray array = object.getJSONArray("data");
			list = new ArrayList<GoodsList>();
			for (int i = 0; i < array.length(); i++) {
				GoodsList g = new GoodsList();
				JSONObject obj = array.getJSONObject(i);
				// ad_id is converted only when the key exists and is not JSON null. A value such
				// as "abc" makes Integer.valueOf throw, which fails the whole page with a Volley
				// error.
				if (!obj.isNull("ad_id")) {
					// "12" becomes the Integer 12. Note that an empty string from a present but
					// blank value also throws here.
					g.setAd_id(Integer.valueOf(obj.optString("ad_id", "")));
				}
				g.setAd_name(obj.optString("ad_name", ""));
				g.setGoods_brief(obj.optString("goods_brief", ""));
				g.setId(obj.optString("goods_id", ""));
				g.setName(obj.optString("goods_name", ""));
				g.setGoodsIcon(obj.optString("goods_thumb", ""));
				g.setGoodsLink(obj.optString("link", ""));
				g.setNumber(obj.optString("goods_number", ""));
				g.setMarket_price(obj.optString("market_price", ""));
				g.setShop_price(obj.optString("shop_price", ""));
				g.setIs_shipping(obj.optString("is_shipping", ""));
				g.setLargeGoodsIcon(obj.optString("goods_img", ""));
				list.add(g);
			}
		}
		return list;
	}

}
