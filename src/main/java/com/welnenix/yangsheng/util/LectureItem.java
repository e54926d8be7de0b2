/*
 * Holds one lecture parsed from the server's JSON and, through getLectureCacheData, rebuilds the
 * cached first list page for a mode. build fills every field from one JSON object;
 * getLectureCacheData fetches the cached reply text from DataCacheManager, walks its data array
 * and calls build on each element. Only the comment and point counts have setters, so they are the
 * only fields that can change after building.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲座: 标题、简介(音频讲座为歌词)、作者、图片、音视频地址及评论数、点赞数、热度
 */
public class LectureItem implements Serializable {

	private String mLectureid = null;
	private String mTitle = null;
	private String mContent = null;
	private String mAuthor = null;
	private String mPictureUrl = null;
	private String mDataUrl = null;
	// 0 = MP3, 1 = MP4
	private int mDataType = 0;
	private int mCommentNum = 0;
	private int mPointNum = 0;
	// 0..5 stars
	private int mHotDegree = 0;

	public String getmLectureid() {
		return mLectureid;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public String getmAuthor() {
		return mAuthor;
	}

	public String getmPictureUrl() {
		return mPictureUrl;
	}

	public String getmDataUrl() {
		return mDataUrl;
	}

	public int getmDataType() {
		return mDataType;
	}

	public int getmCommentNum() {
		return mCommentNum;
	}

	public void setmCommentNum(int mCommentNum) {
		this.mCommentNum = mCommentNum;
	}

	public int getmPointNum() {
		return mPointNum;
	}

	public void setmPointNum(int mPointNum) {
		this.mPointNum = mPointNum;
	}

	public int getmHotDegree() {
		return mHotDegree;
	}

	/**
	 * id, title, data_url and data_type are required; content, author and picture_url default to
	 * "", the counts to 0. hot_degree is kept within 0..5.
	 */
	public static LectureItem build(JSONObject obj) throws JSONException {
		LectureItem item = new LectureItem();
		item.mLectureid = obj.getString("id");
		item.mTitle = obj.getString("title");
		item.mDataUrl = obj.getString("data_url");
		// getInt throws when data_type is missing or not a number, so a required key that fails
		// rejects the whole object.
		item.mDataType = obj.getInt("data_type");
		item.mContent = obj.optString("content", "");
		item.mAuthor = obj.optString("author", "");
		item.mPictureUrl = obj.optString("picture_url", "");
		item.mCommentNum = obj.optInt("comment_num", 0);
		item.mPointNum = obj.optInt("point_num", 0);
		// Clamped, so 7 becomes 5 and -2 becomes 0.
		item.mHotDegree = Math.max(0, Math.min(5, obj.optInt("hot_degree", 0)));
		return item;
	}

	/**
	 * The cache holds the whole reply of the first list page, {"error":0,"data":[...]}. A nonzero
	 * error, no cache or any unparseable element returns null.
	 */
	public static ArrayList<LectureItem> getLectureCacheData(Context context, String mode) {
		String text = DataCacheManager.getInstance(context).getCacheData(mode);
		try {
			JSONObject obj = new JSONObject(text);
			if (obj.getInt("error") == 0) {
				// Reading data as a string and parsing it again accepts both a JSON array and a
				// string that holds one.
				JSONArray array = new JSONArray(obj.getString("data"));
				int len = array.length();
				ArrayList<LectureItem> list = new ArrayList<LectureItem>();
				for (int i = 0; i < len; i++) {
					// One element lacking a required key throws and discards the whole list
					// instead of skipping that element.
					list.add(LectureItem.build(array.getJSONObject(i)));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a nonzero error code or any parsing failure.
		return null;
	}
}
