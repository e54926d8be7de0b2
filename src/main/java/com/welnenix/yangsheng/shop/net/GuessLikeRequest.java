/*
 * Builds the "guess you like" GET request against the shop base URL and turns its JSON reply into
 * a list of GuessLike items. The body's "data" array is walked in order, and each element is
 * handed to GuessLike.fromJson. Any JSON error is printed, and the method returns null instead of
 * throwing, so JSONRequest still delivers a success whose value is null.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GuessLike;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢的请求
 */
public class GuessLikeRequest extends JSONRequest<ArrayList<GuessLike>> {

	private static final String URL = "mobile/index.php?m=custom&c=goods&a=guessList";

	public GuessLikeRequest(Response.ErrorListener errListener,
			Response.Listener<ArrayList<GuessLike>> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + URL, errListener,
				successListener);

	}

	@Override
	public ArrayList<GuessLike> parseJSON(String json) {
		// The list is filled in the same order as the "data" array. It is returned only if every
		// element parses.
		ArrayList<GuessLike> list = new ArrayList<GuessLike>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getJSONArray throws when "data" is missing or is not an array. That lands in the
			// catch below, so the caller receives null rather than an error response.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				GuessLike guessLike = GuessLike.fromJson(object);
				list.add(guessLike);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
