/*
 * Describes one downloadable app entry parsed from JSON, with paths for its cached icon and local
 * APK file. build reads every field and calls setIconUrl, which also derives the icon cache path,
 * so the path stays in step with the URL. getCacheData turns a cached JSON array string into a
 * list of entries, and checkInstall asks PackageManager whether a package is present.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxAppItem {
	private String mId = null;
	private String mTitle = null;
	private String mPackageName = null;
	private String mRefreshTime = null;
	private String mIntro = null;
	private String mVersion = null;
	private int mFileSize = 0;
	private String mApkUrl = null;
	private String mIconUrl = null;
	private String mImageCachePath = null;

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getRefreshTime() {
		return mRefreshTime;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getVersion() {
		return mVersion;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public String getApkUrl() {
		return mApkUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * Every key must be present; getString or getInt throws JSONException on a missing key, so one
	 * bad entry fails the whole build.
	 */
	public static BoxAppItem build(JSONObject jo) throws JSONException {
		BoxAppItem app = new BoxAppItem();
		app.mId = jo.getString("id");
		app.mTitle = jo.getString("title");
		app.mPackageName = jo.getString("package");
		app.mRefreshTime = jo.getString("refresh_time");
		app.mIntro = jo.getString("intro");
		app.mVersion = jo.getString("version");
		app.mFileSize = jo.getInt("fsize");
		app.mApkUrl = jo.getString("apk_url");
		app.setIconUrl(jo.getString("icon_url"));
		return app;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
		StringBuilder sb = new StringBuilder("");
		String[] split_data = mIconUrl.split("/");
		sb.append("/TreasureBox/");
		if (split_data.length >= 2) {
			sb.append(split_data[split_data.length-2]);
			sb.append("/");
			sb.append(split_data[split_data.length-1]);
		} else {
			sb.append(split_data[split_data.length-1]);
		}
		mImageCachePath = sb.toString();
	}

	/**
	 * Built fresh on each call from the configured data path and the id, e.g. "<data>/42.apk".
	 */
	public String getLocalPath() {
		StringBuilder sb = new StringBuilder(ConfigUtil.getMyDataPath());
		sb.append("/").append(mId).append(".apk");
		return sb.toString();
	}

	public String getImageCachePath() {
		return mImageCachePath;
	}

	/**
	 * 检查是否安装了该应用
	 */
	public Boolean checkInstall(String apkPkName, Context mContext) {
		Boolean install = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packageAppInfo = packageManager.getPackageInfo(
					apkPkName, PackageManager.GET_ACTIVITIES);
			if (packageAppInfo != null
					&& packageAppInfo.activities != null
					&& packageAppInfo.activities.length > 0)
				install = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return install;
	}

	/**
	 * Returns null rather than a partial list if any element fails to parse or any other exception
	 * occurs.
	 */
	public static ArrayList<BoxAppItem> getCacheData(Context context,
			String key) {
		DataCacheManager dbManager = DataCacheManager.getInstance(context);
		String str = dbManager.getCacheData(key);
		try {
			JSONArray array = new JSONArray(str);
			int size = array.length();
			ArrayList<BoxAppItem> list = new ArrayList<BoxAppItem>();
			for (int i = 0; i < size; i++) {
				list.add(build(array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
