package com.other.news;

import android.content.Context;

import com.other.utils.WebDatasCache;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item of the news centre: id, title, summary, link, header image and its read tag
 * ("noread" / "read"). It is handed to WebViewActivity as a Serializable extra.
 */
public class NewsEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String NOREAD_TAG = "noread";

	private int mId = 0;
	private String mTitle = "";
	private String mSummary = "";
	private String mLinkUrl = "";
	private String mHeadImgUrl = "";
	private String mTag = NOREAD_TAG;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		mSummary = summary;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public String getHeadImgUrl() {
		return mHeadImgUrl;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * id and title are required; summary, link_url and headimg_url default to "", tag to
	 * "noread".
	 */
	public static NewsEntry build(JSONObject obj) throws JSONException {
		NewsEntry entry = new NewsEntry();
		entry.mId = obj.getInt("id");
		entry.mTitle = obj.getString("title");
		entry.mSummary = obj.optString("summary", "");
		entry.mLinkUrl = obj.optString("link_url", "");
		entry.mHeadImgUrl = obj.optString("headimg_url", "");
		entry.mTag = obj.optString("tag", NOREAD_TAG);
		return entry;
	}

	/**
	 * Parses the cached first page (a bare JSON array, as WebInfoService.readInfoPage stores it).
	 * No cache or any bad element gives null.
	 */
	public static List<NewsEntry> getCacheData(Context ctx, String cacheKey) {
		String text = WebDatasCache.getInstance(ctx).getCacheData(cacheKey);
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(text);
			int len = array.length();
			LinkedList<NewsEntry> list = new LinkedList<NewsEntry>();
			for (int i = 0; i < len; i++) {
				list.add(build(array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
