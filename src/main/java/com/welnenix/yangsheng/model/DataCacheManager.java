/*
 * Buffers string values by mode name in a map and writes them to ConfigUtil's data cache only when
 * SynchronousToDataBase or release runs. getCacheData reads ConfigUtil directly, so it returns
 * stored values and not entries still waiting in the map.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class DataCacheManager {
	private static DataCacheManager sInstance = null;
	private Context mContext = null;
	private Map<String, String> mDataMap = null;

	public DataCacheManager(Context ctx) {
		this.mContext = ctx;
		if (mDataMap == null) {
			mDataMap = new HashMap<String, String>();
		}
	}

	/**
	 * Only the context from the first call is kept. Later contexts are ignored until release()
	 * drops the instance.
	 */
	public static DataCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DataCacheManager(context);
		}

		return sInstance;
	}

	public String getCacheData(String modeName) {
		return ConfigUtil.getDataCache(this.mContext, modeName);
	}

	public void setCacheData(String modeName, String value) {
		// Null or empty values are skipped, so they never replace an entry already buffered.
		if (!TextUtils.isEmpty(value)) {
			mDataMap.put(modeName, value);
		}
	}

	public void release() {
		try {
			// A flush failure is logged, and the buffer is still cleared afterwards.
			SynchronousToDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mDataMap != null) {
			mDataMap.clear();
		}

		// The next getInstance call builds a fresh manager with an empty buffer.
		sInstance = null;
	}

	public void SynchronousToDataBase() {
		for (Map.Entry<String, String> m : mDataMap.entrySet()) {
			ConfigUtil.setDataCache(this.mContext, m.getKey(), m.getValue());
		}
	}
}
