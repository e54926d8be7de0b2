/*
 * A message with an id, text, time string, serial string and admin flag is built from JSON by
 * createFrom. createListFrom builds a list of them by calling createFrom on each array element.
 * Lookups use opt* calls with defaults, so a missing key yields an empty string or false instead
 * of an exception.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {
	private String id;
	private String content;
	private String backSN;
	private String publishTime;
	private boolean isAdmin = false;

	public static Message createFrom(JSONObject jo) {
		Message msg = new Message();
		msg.id = jo.optString("m_id", "");
		msg.content = jo.optString("message", "");
		msg.publishTime = jo.optString("add_time", "");
		msg.backSN = jo.optString("back_sn", "");
		// is_admin is an integer flag. For example, 1 gives true, while 0 or a missing key gives
		// false.
		int code = jo.optInt("is_admin", 0);
		msg.isAdmin = (code != 0);
		return msg;
	}

	public static ArrayList<Message> createListFrom(JSONArray arr)
			throws JSONException {
		// A null or empty array returns null rather than an empty list, so callers must check for
		// null before iterating.
		if (arr == null || arr.length() == 0) {
			return null;
		}

		ArrayList<Message> msgList = new ArrayList<Message>();
		final int len = arr.length();
		for (int i = 0; i < len; i++) {
			// Throws JSONException if an element is not a JSON object, which aborts the whole
			// list.
			JSONObject jo = arr.getJSONObject(i);
			Message msg = Message.createFrom(jo);
			msgList.add(msg);
		}

		return msgList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBackSN() {
		return backSN;
	}

	public void setBackSN(String backSN) {
		this.backSN = backSN;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

}
