/*
 * Represents one favorited info entry read from JSON, holding the entry id and a nested InfoItem.
 * build reads a single object; getCacheData reads the cached JSON array text for a module and
 * builds each element in order.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFavoriteItem extends FavoritItem {

	private static final long serialVersionUID = 4891504661696923635L;
	private String mInfoId = "";
	private InfoItem mInfoItem = null;
	
	
	public String getInfoId() {
		return mInfoId;
	}
	
	public InfoItem getInfoItemItem() {
		return mInfoItem;
	}

	public void setInfoItem(InfoItem mInfoItem) {
		this.mInfoItem = mInfoItem;
	}

	public void setInfoId(String infoid){
		this.mInfoId = infoid;
	}
	
	public static InfoFavoriteItem build(JSONObject obj) throws JSONException{
		InfoFavoriteItem item = new InfoFavoriteItem();
		item.mId = obj.getString("id");
		item.mInfoId = obj.getString("info_id");
		item.mCreateTime = obj.getString("create_time");
		// The info field is read as text and parsed a second time into its own object. A missing
		// key here, or in InfoItem.build, throws JSONException.
		String info = obj.getString("info");
		item.mInfoItem = InfoItem.build(new JSONObject(info));
		
		return item;
	}
	
	public static ArrayList<InfoFavoriteItem> getCacheData(Context mContext,String moudle) {
        String text = DataCacheManager.getInstance(mContext).getCacheData(moudle);

        try {

            JSONArray array = new JSONArray(text);

            int len = array.length();

            ArrayList<InfoFavoriteItem> list = new ArrayList<InfoFavoriteItem>();

            for ( int i = 0; i < len; i++ ) {
                list.add(InfoFavoriteItem.build(array.getJSONObject(i)));
            }

            return list;
        } catch (JSONException e ) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
	

}
