/*
 * Checks in the background whether the server offers a newer build, then reacts on the UI thread.
 * doInBackground compares the installed versionCode with one parsed from JSON fetched from
 * mServerUrlPath plus mApkVInfoFile, and turns the outcome into "success", "error" or "fail".
 * onPostExecute then hands over to UpdateManager or, for manual checks, shows a toast. Parsing
 * also fills the static gApkUrlPath, gApkName and gUpgradeInfo from the first array entry.
 */
package com.dalvoria.checkupgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	
	public static String gApkName = null;
	public static String gApkUrlPath = null;
	public static String gUpgradeInfo = null;
	private String mServerUrlPath = null;
	private String mApkVInfoFile = null;
	private boolean mServerCheckFailed = false;
    public static final String APKURLPATH = "ApkUrlPath";
	public static final String APKNAME = "ApkName";
	public static final String UPGRADEINFO = "ApkInfo";
	public static final String VERSIONCODE = "VersionCode";
	
	public boolean isAutoCheck ;
	
	private Context mContext;
	
    public CheckUpdateAsyncTask(Context context, String serverUrlPath, String apkVInfoFile , boolean autocheck){
        mContext=context;
        mServerUrlPath = serverUrlPath;
        mApkVInfoFile = apkVInfoFile;
        isAutoCheck = autocheck;
    }
	@Override
	protected String doInBackground(Integer... params) {
		String result = "";
		// && short-circuits, so when offline the server is never queried. mServerCheckFailed then
		// stays false and the result is "fail", not "error". Example: installed 5 against server 7
		// gives "success".
		if (NetWorkAction.isNetworkAvailable(mContext)
				&& getVerCode(mContext) < getServerVerCode()) {
			result = "success";
		} else if (mServerCheckFailed) {
			result = "error";
		} else {
			result = "fail";
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if ("success".equals(result)) {
			//有新版本
			UpdateManager mUpdateManager;
			mUpdateManager = new UpdateManager(mContext);
			mUpdateManager.checkUpdateInfo();
		} else if ("fail".equals(result)){
			// Automatic checks stay silent when nothing new is found or the check fails.
			if(!isAutoCheck){
				Toast.makeText(mContext, "没有发现新版本！", Toast.LENGTH_SHORT).show();
			}
		} else if ("error".equals(result)){
			if(!isAutoCheck){
				Toast.makeText(mContext, "检查更新失败！", Toast.LENGTH_SHORT).show();
			}
		}
		super.onPostExecute(result);
	}

	public int getVerCode(Context context) {
		// 获取版本号
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public int getServerVerCode() {
		try {
			String newVerJSON = GetUpdateInfo.getUpdataVerJSON(mServerUrlPath+mApkVInfoFile);
			if (newVerJSON != null) {

			    // Drops any text before the first '[' so the rest parses as an array; "v=[{...}]"
			    // has pos 2 and becomes "[{...}]". A '[' at 0, or none at all, leaves the string
			    // unchanged.
			    int pos = newVerJSON.indexOf("[");
				
			    if (pos > 0) {
			        
			        newVerJSON = newVerJSON.substring(pos);
			    }
				
			}
		    
		    JSONArray jsonArray = new JSONArray(newVerJSON);
			if(jsonArray.length() > 0){
				JSONObject obj = jsonArray.getJSONObject(0);
				gApkUrlPath = obj.getString(APKURLPATH);
				gApkName = obj.getString(APKNAME);
				// optString yields an empty string instead of throwing when ApkInfo is absent,
				// unlike the getString calls above.
				gUpgradeInfo = obj.optString(UPGRADEINFO);
				if ( gUpgradeInfo != null) {
				    
				    gUpgradeInfo = gUpgradeInfo.replaceAll("<br>", "\n");
				}
			    
				return obj.getInt(VERSIONCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mServerCheckFailed = true;
		}
		// Reached on an empty array or after any caught exception; 1 is then taken as the server
		// version.
		return 1;
	}
}
