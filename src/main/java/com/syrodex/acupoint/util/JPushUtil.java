/*
 * Registers or clears the JPush alias for the current user, with no tags, and retries after a
 * timeout. Both public methods store the context in a static field before calling JPush, because
 * the delayed retry in mHandler reuses that context. The shared callback records in isSetAlias
 * whether the last successful call cleared the alias. On code 6002 it schedules message 1001 with
 * the same alias for sixty seconds later, but only if the network is up.
 */
package com.syrodex.acupoint.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welnenix.yangsheng.MyApp;

import java.util.Set;

/**
 * 设置JPush别名和标签
 */
public class JPushUtil {
	private static Context mContext;
	private static boolean isSetAlias=true;

	public static void setJpushAliasAndTag(Context context) {
		mContext = context;
		JPushInterface.setAliasAndTags(context, getAlias(), setTag(), callBack);
	}

	private static String getAlias() {
		return MyApp.sUserInfo.getJiuDFname();
	}
	
	public static void clearAilas(Context context){
		mContext = context;
		JPushInterface.setAliasAndTags(context, "", setTag(), callBack);
	}

	private static Set<String> setTag() {
		// Every setAliasAndTags call in this class passes these null tags.
		return null;
	}

	private static TagAliasCallback callBack = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			final String TAG="welnenix";
			switch (code) {
			case 0:
				if(alias.equals("")){
					isSetAlias=true;
					logs = "clear tag and alias success";
				}else{
					isSetAlias=false;
					logs = "Set tag and alias success";
				}
				
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (MyApp.isNetworkConnected()) {
					// 1000 * 60 ms is sixty seconds, matching the log text.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.i(TAG, logs);
			}
		}

	};

	private static int MSG_SET_ALIAS = 1001;
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				JPushInterface
						.setAliasAndTags(mContext, (String) msg.obj, setTag(), callBack);
				break;
			}
		}
	};
}
