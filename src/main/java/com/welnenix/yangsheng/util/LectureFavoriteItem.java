/*
 * Represents one favorited lecture parsed from JSON, with an optional nested LectureItem.
 * getCacheData expects the cached text to be an object holding an error code and a data array. It
 * builds the list only when error is 0, and returns null when error is nonzero or any parse step
 * fails.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureFavoriteItem {
	
	private int mId = -1;
	private String mUserName = null;
	private String mLectureId = null;
	private LectureItem mLectureItem = null;
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmLectureId() {
		return mLectureId;
	}
	public void setmLectureId(String mLectureId) {
		this.mLectureId = mLectureId;
	}
	public LectureItem getmLectureItem() {
		return mLectureItem;
	}
	public void setmLectureItem(LectureItem mLectureItem) {
		this.mLectureItem = mLectureItem;
	}
	public static LectureFavoriteItem build(JSONObject obj) throws JSONException {
		LectureFavoriteItem item = new LectureFavoriteItem();
		
		item.setmId(obj.getInt("id"));
		item.setmUserName(obj.getString("username"));
		item.setmLectureId(obj.getString("lecture_id"));
		// lecturedata is JSON text parsed a second time. When it is null or empty, mLectureItem
		// stays null, so callers must check for null before using it.
		String lecture = obj.getString("lecturedata");
		if(!TextUtils.isEmpty(lecture)){
			item.setmLectureItem(LectureItem.build(new JSONObject(lecture)));
		}

		return item;
	}
	
	
	public static ArrayList<LectureFavoriteItem> getCacheData(Context mContext,String module) {
        String text = DataCacheManager.getInstance(mContext).getCacheData(module);
        try {
        	JSONObject obj=new JSONObject(text);
        	// A missing "error" key throws and ends in the catch blocks, giving null just like a
        	// nonzero code.
        	int error=obj.getInt("error");
        	if(error==0){
        		// The array is read as a string and reparsed; each element goes through build in
        		// order.
        		String data=obj.getString("data");
				JSONArray array = new JSONArray(data);
				
				int len = array.length();
				
				ArrayList<LectureFavoriteItem> list = new ArrayList<LectureFavoriteItem>();
				
				for ( int i = 0; i < len; i++ ) {
				    list.add(LectureFavoriteItem.build(array.getJSONObject(i)));
				}
				
				return list;
        	}
        } catch (JSONException e ) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
}
