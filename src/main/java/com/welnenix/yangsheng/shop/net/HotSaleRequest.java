/*
 * Posts to the hot-sale list path, or to any relative path given to the second constructor, and
 * maps each element of the reply's "data" array into a GuessLike. Rows are taken only when
 * "status" matches the inherited REQUEST_SUCCEED. A row is skipped when either price is blank.
 * Parse failures propagate to JSONRequest, which turns them into a Volley error.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热销推荐
 */
public class HotSaleRequest extends JSONRequest<List<GuessLike>> {

	private static final String url = "mobile/index.php?m=custom&c=goods&a=hotList";
	/**
	 * A relative path meant for the three-argument constructor. Like the default path, it is
	 * appended to ShopModule.getBaseUrl().
	 */
	public static final String addPrice = "mobile/index.php?m=custom&c=flow&a=fittingList";

	public HotSaleRequest(Response.ErrorListener errListener,
			Response.Listener<List<GuessLike>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);

	}

	/**
	 * Same as the default constructor, but the caller supplies the relative path, for example
	 * addPrice.
	 */
	public HotSaleRequest(Response.ErrorListener errListener,
			Response.Listener<List<GuessLike>> successListener, String url) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);

	}

	@Override
	public List<GuessLike> parseJSON(String json) throws Exception {
		MyLog.log("TAG", "HotSaleRequest:" + json);
		List<GuessLike> list = new ArrayList<GuessLike>();
		JSONObject object = new JSONObject(json);
		// A missing "status" becomes "" and never matches. In that case an empty list is returned
		// rather than an error.
		String status = object.optString("status", "");
		if (status.equals(REQUEST_SUCCEED)) {
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				GuessLike m = new GuessLike();
				JSONObject ob = array.getJSONObject(i);
				String marketPrice = ob.optString("market_price", "");
				String shopPrice = ob.optString("shop_price", "");
				// Both prices must be present because each is parsed with Float.parseFloat below.
				// A row like {"market_price":"","shop_price":"9.9"} is dropped instead of failing
				// the whole list.
				if (marketPrice.isEmpty() || shopPrice.isEmpty()) {
					continue;
				}
				m.setId(ob.optInt("goods_id", -1));
				m.setImgUrl(ob.optString("goods_img", ""));
				m.setName(ob.optString("goods_name", ""));
				m.setThumbUrl(ob.optString("goods_thumb", ""));
				m.setShipping(ob.optBoolean("is_shipping", false));
				m.setUrl(ob.optString("link_url", ""));
				// A non-numeric price such as "abc" throws NumberFormatException here. That aborts
				// the whole parse, and JSONRequest reports it as an error response.
				m.setMarketPrice(Float.parseFloat(marketPrice));
				m.setSaleVolume(ob.optInt("sales_volume", 0));
				m.setShopPrice(Float.parseFloat(shopPrice));
				list.add(m);
			}
		}
		MyLog.logi("TAG", "HotSale list size:" + list.size());
		return list;
	}

}
