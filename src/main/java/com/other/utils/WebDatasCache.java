/*
 * Caches string values per key in an in-memory map and writes them to a preference store named
 * "WebDatasCache" only when release() runs, while int values go straight to the store. getInstance
 * must be called before any getter or setter, because it creates the shared store they all use.
 * release() writes the pending strings, empties the map and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.other.utils;

import android.content.Context;
import android.text.TextUtils;

import com.other.news.SharedPrefUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebDatasCache {
	
	private static WebDatasCache sInstance = null;
	
	private static SharedPrefUtil sSPrefUtil = null;
	private static String sSharedPrefName = null;
	
	private static Map<String, String> mDataMap = null;
	
	public static WebDatasCache getInstance(Context ctx){
		if(sInstance == null){
			sInstance = new WebDatasCache(ctx);
			sSharedPrefName = "WebDatasCache";
			sSPrefUtil = new SharedPrefUtil(ctx, sSharedPrefName);
		}
		return sInstance;
	}
	 
	public WebDatasCache(Context ctx){
		if(mDataMap == null){
			mDataMap = new HashMap<String, String>();
		}
	}

	/**
	 * Reads only the store, so a string passed to setCacheData is not returned here until
	 * release() has written it.
	 */
	public String getCacheData(String key){
		return sSPrefUtil.getString(key, null);
	}
	
	// Kept in memory only; written to the preferences on release()
	public void setCacheData(String key, String val){
		if(TextUtils.isEmpty(val)){return;}
		mDataMap.put(key, val);
	}
	
	public void setCacheDataInt(String key, int val){
		sSPrefUtil.putInt(key, val);
		sSPrefUtil.commit();
	}
	
	public int getCacheDataInt(String key){
		return sSPrefUtil.getInt(key, 0);
	}
	
	public static void release(){
		try{
			SynchronousToDataBase();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(mDataMap != null){mDataMap.clear();}
		sInstance = null;
	}
	
	private static void SynchronousToDataBase(){
		Iterator iter = mDataMap.entrySet().iterator();
		while(iter.hasNext() != false) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			sSPrefUtil.putString((String)entry.getKey(), (String)entry.getValue());
		}
		sSPrefUtil.commit();
	}
	
}
