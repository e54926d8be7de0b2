/*
 * Holds one record with an id, user name, patient id, relation and creation time, built from a
 * JSON object. getCacheData reads the cached text that DataCacheManager stores for a module key.
 * That text must be a JSON object with an integer "error" field and, when error is 0, a "data"
 * field holding a JSON array of such records.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreatItem {
	/**
	 * -1 until build or setmId assigns a real id.
	 */
	private int mId = -1;
	private String mUserName = null;
	private String mPatientid = null;		
	private String mRelation = null;	
	private String mCreateTime = null;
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
	public String getmPatientid() {
		return mPatientid;
	}
	public void setmPatientid(String mPatientid) {
		this.mPatientid = mPatientid;
	}
	public String getmRelation() {
		return mRelation;
	}
	public void setmRelation(String mRelation) {
		this.mRelation = mRelation;
	}
	
	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	/**
	 * Every key is required; getInt and getString throw JSONException when one is missing, so in
	 * getCacheData a single bad element discards the whole list.
	 */
	public static TreatItem build(JSONObject obj) throws JSONException{
		TreatItem item = new TreatItem();
		item.setmId(obj.getInt("id"));
		item.setmUserName(obj.getString("username"));
		item.setmPatientid(obj.getString("patientid"));
		item.setmRelation(obj.getString("relation"));
		item.setmCreateTime(obj.getString("create_time"));
		
		return item;
	}
	
	/**
	 * Returns null when error is nonzero or when anything fails while reading or parsing; an empty
	 * "data" array gives an empty list instead.
	 */
	public static ArrayList<TreatItem> getCacheData(Context mContext,String moudle){
		String result = DataCacheManager.getInstance(mContext).getCacheData(moudle);	  
		JSONObject result_json=null;
		try {
	    	result_json = new JSONObject(result);
	    	int error = result_json.getInt("error");
	    	if (error == 0) {
	    		// "data" is read as a string and parsed again, so it works whether the cache holds
	    		// the array itself or its text form.
	    		String treats = result_json.getString("data");
		        JSONArray array = new JSONArray(treats);
		        
		        int size = array.length();
		        ArrayList<TreatItem> treat_list = new ArrayList<TreatItem>();
		        for (int i = 0;i<size;i++) { 		          
		            treat_list.add(TreatItem.build(array.getJSONObject(i)));
		        }	  
		        return treat_list;
	    	}
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	} 
}
