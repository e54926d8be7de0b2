/*
 * Holds one health-info article parsed from a JSON object, plus a local cache path derived from
 * its image URL. build reads every field with strict getters, so any missing key aborts with
 * JSONException. setIconUrl runs inside build and fills both the image URL and the cache path.
 * getHealthInfCacheData turns the cached JSON array for a mode into a list, or returns null on any
 * failure.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem{

	private static final long serialVersionUID = 4891534661796923835L;
	private String mId;
	private String mTitle;
	private String mSummary;
	private String mLinkUrl;
	private String mCreateTime;
	private String mImgUrl;
	private String mImageCachePath;
	private int mClickNum = 0;

    
    public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}
	public String getImgUrl() {
		return mImgUrl;
	}
	
	public String getCreateTime() {
		return mCreateTime;
	}
	
	public int getClickNum() {
		return mClickNum;
	}
	
	public static InfoItem build(JSONObject obj) throws JSONException {
		InfoItem item = new InfoItem();
		item.mId = obj.getString("id");
		item.mTitle = obj.getString("title");
		item.mSummary = obj.getString("summary");
		item.mLinkUrl = obj.getString("link_url");
		// Goes through setIconUrl, not a plain assignment, so the cache path is computed together
		// with the URL.
		item.setIconUrl(obj.getString("headimg_url"));
        item.mCreateTime = obj.getString("create_time");
        item.mClickNum=obj.getInt("click_num");
		return item;
	}

	private void setIconUrl(String url){
    	mImgUrl = url;
		
    	StringBuilder sb = new StringBuilder("");    	
    	String[] lst = mImgUrl.split("/");
    	sb.append("/HealthInfo/");
    	if(lst.length >= 2)
    		sb.append(lst[lst.length - 2]).append("/").append(lst[lst.length-1]);
    	else
    		sb.append(lst[lst.length-1]);
    	mImageCachePath = sb.toString();
	}
	
	public String getImageCachePath(){
		return mImageCachePath;
	}
	public static ArrayList<InfoItem> getHealthInfCacheData(Context context, String mode) {
		String text = DataCacheManager.getInstance(context).getCacheData(mode);
		try {

            JSONArray array = new JSONArray(text);

            int len = array.length();

            ArrayList<InfoItem> list = new ArrayList<InfoItem>();

            for ( int i = 0; i < len; i++ ) {
                list.add(InfoItem.build(array.getJSONObject(i)));
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
