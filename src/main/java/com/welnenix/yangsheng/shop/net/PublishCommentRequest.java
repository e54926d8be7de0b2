/*
 * Posts the comments for one order: the caller sets an order id and a list of comment items, and
 * when Volley asks for the form fields the items are turned into one JSON array string sent beside
 * the id. The reply is logged and converted into a BaseResult for the success listener.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentRequest extends JSONRequest<BaseResult> {
	private final static String PUBLISH_URL = "mobile/index.php?&m=custom&c=comment&a=publish";
	private String orderId;
	private ArrayList<CommentItem> comments;

	public PublishCommentRequest(Response.ErrorListener errListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + PUBLISH_URL, errListener, successListener);
	}

	/**
	 * Returns null, not an empty array, for a null or empty list, and getParams reads that as
	 * nothing to send; otherwise each item's own JSON form is appended in list order.
	 */
	private JSONArray toJSONArray(ArrayList<CommentItem> comments) throws JSONException {
		JSONArray jsonComments = null;
		if (comments != null && !comments.isEmpty()) {
			jsonComments = new JSONArray();
			for (CommentItem comment : comments) {
				jsonComments.put(comment.toJSON());
			}
		}
		return jsonComments;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setComments(ArrayList<CommentItem> comments) {
		this.comments = comments;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		System.out.println("order_id:" + orderId);
		try {
			JSONArray array = toJSONArray(comments);
			if (array != null) {
				params.put("comments", array.toString());
			} else {
				// With no comments, or if building the JSON fails, the whole map including
				// order_id is dropped and null is returned in place of the params.
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		Log.d("PublishComment", "json：" + json);
		JSONObject jsonObj = new JSONObject(json);
		return BaseResult.createFrom(jsonObj);
	}
}
