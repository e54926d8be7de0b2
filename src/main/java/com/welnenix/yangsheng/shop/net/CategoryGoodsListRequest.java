/*
 * Fetches the shop's goods categories with a POST to the category-list endpoint and turns the
 * reply into a list of name and id pairs. The success listener always gets a list, which is empty
 * when the reply's status is not the success code.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGoodsListRequest extends
		JSONRequest<ArrayList<CategoryGoodsList>> {

	 private static final String classifyGoodsUrl = "mobile/index.php?m=custom&c=goods&a=categoryList";
	 
	public CategoryGoodsListRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<CategoryGoodsList>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + classifyGoodsUrl,
				errListener, successListener);
	}


	@Override
	public ArrayList<CategoryGoodsList> parseJSON(String response)
			throws Exception {
		 ArrayList<CategoryGoodsList> list = new ArrayList<CategoryGoodsList>();
		 JSONObject jo = new JSONObject(response);
		 String status = jo.optString("status", "");
		// A missing status becomes "", which never matches, so the loop is skipped and the empty
		// list is returned; optString also renders a numeric 200 as "200", so either form passes.
		if(status.equals(REQUEST_SUCCEED)){
			JSONArray jsonArray = jo.getJSONArray("categoryList");
			for (int i = 0; i < jsonArray.length(); i++) {
				CategoryGoodsList category = new CategoryGoodsList(); 
				JSONObject object = jsonArray.getJSONObject(i);
				String cat_name = object.optString("cat_name", "");
				String cat_id = object.optString("cat_id", "");
				category.setCat_name(cat_name);
				category.setCat_id(cat_id);
				list.add(category);
			}
			
			 return list;
		}
		return list;
	}
}
