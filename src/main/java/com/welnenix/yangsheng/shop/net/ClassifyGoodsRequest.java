/*
 * Loads one page of goods in a category: the category id and page number are posted as form
 * fields, and each entry of the reply's goodsList array is copied field by field into a
 * ClassifyGoods. Unlike the category list request, a reply whose status is not the success code
 * yields null rather than an empty list, so listeners must check for it. Set the category id, and
 * the page if it is not the first, before the request is sent.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.welnenix.yangsheng.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyGoodsRequest extends JSONRequest<List<ClassifyGoods>> {

	private static final String url = "mobile/index.php?m=custom&c=goods&a=goods_list";

	private String cat_id;

	/**
	 * Pages start at 1, so the default asks for the first page.
	 */
	private int page_no = 1;

	public ClassifyGoodsRequest(Response.ErrorListener errListener,
			Response.Listener<List<ClassifyGoods>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errListener,
				successListener);
	}

	@Override
	public List<ClassifyGoods> parseJSON(String response) throws Exception {
		MyLog.log("TAG", "ClassifyGoods:" + response);
		List<ClassifyGoods> list = null;
		JSONObject jo = new JSONObject(response);
		String status = jo.optString("status", "");
		if (status.equals(REQUEST_SUCCEED)) {
			list = new ArrayList<ClassifyGoods>();
			// getJSONArray throws when goodsList is absent even on a success status, so such a
			// reply fails parsing instead of giving an empty list.
			JSONArray jsonArray = jo.getJSONArray("goodsList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				ClassifyGoods stock = new ClassifyGoods();
				String large_img_no = object.optString("goods_img", "");
				stock.setLargeGoodsIcon(large_img_no);
				String brief = object.optString("brief", "");
				stock.setBrief(brief);
				String id = object.optString("id", "");
				stock.setId(id);
				String is_best = object.optString("is_best", "");
				stock.setIs_best(is_best);
				String is_hot = object.optString("is_hot", "");
				stock.setIs_hot(is_hot);
				String is_new = object.optString("is_new", "");
				stock.setIs_new(is_new);
				// inv_num is stored through setNumber; like every field here it stays a string,
				// and is "" when the key is absent.
				String inv_num = object.optString("inv_num", "");
				stock.setNumber(inv_num);
				String market_price = object.optString("market_price", "");
				stock.setMarket_price(market_price);
				String name = object.optString("name", "");
				stock.setName(name);
				String promote_price = object.optString("promote_price", "");
				stock.setPromote_price(promote_price);
				String sales_volume = object.optString("sales_volume", "");
				stock.setSales_volume(sales_volume);
				String shop_price = object.optString("shop_price", "");
				stock.setShop_price(shop_price);
				String thumb = object.optString("thumb", "");
				stock.setGoodsIcon(thumb);
				// This local shadows the static endpoint path and only holds the item's own link.
				String url =  object.optString("url", "");
				stock.setGoodsLink(url);
				list.add(stock);
			}
		}
		return list;
	}

	public void setCatId(String carid) {
		cat_id = carid;
	}

	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id", cat_id);
		// Sent as a decimal string, so page 3 becomes "3".
		map.put("page_no", page_no + "");
		return map;
	}

}
