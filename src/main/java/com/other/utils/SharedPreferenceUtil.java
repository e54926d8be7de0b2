/*
 * Wraps one app-wide preferences file, "about_theme", which holds a night flag, a brightness
 * number, a saved search string and a tip flag. init must run first, because every getter and
 * setter reads the static mSP, which stays null until then.
 */
package com.other.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	public static final String NAME = "about_theme";
	private static final String IS_NIGHT = "is_night";
	private static final int DEF_BRIGHTNUM = 50;
	private static final String SCREEN_BRIGHT = "screen_bright";
	private static final String SEARCHED_ACU_NAME = "searched_acu_name";

	private static final String IS_SHOW_ACU_SCROLL_TIP = "show_acu_tip";
	
	private static SharedPreferences mSP;
	private static boolean isInit = false;

	/**
	 * Built only to assign the static mSP from the application context; the new instance itself is
	 * not kept.
	 */
	private SharedPreferenceUtil(Context context, String name) {
		mSP = context.getApplicationContext().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * A second call does nothing once mSP is set.
	 */
	public static void init(Context context){
		if (mSP == null) {
			new SharedPreferenceUtil(context, NAME);
			setInit(true);
		}
	}
	
	public static void setIsNight(boolean isNight) {
		mSP.edit().putBoolean(IS_NIGHT, isNight).commit();
	}

	public static boolean isNight() {
		return mSP.getBoolean(IS_NIGHT, false);
	}

	public static void setBrightNum(int brightNum) {
		mSP.edit().putInt(SCREEN_BRIGHT, brightNum).commit();
	}

	public static int getBrightNum() {
		return mSP.getInt(SCREEN_BRIGHT, DEF_BRIGHTNUM);
	}

	public static boolean isInit() {
		return isInit;
	}

	public static void setInit(boolean isInit) {
		SharedPreferenceUtil.isInit = isInit;
	}

	public static void putAcuNames(String acuName) {
		mSP.edit().putString(SEARCHED_ACU_NAME, acuName).commit();
	}

	public static String getAcuNames() {
		return mSP.getString(SEARCHED_ACU_NAME, "");
	}
	
	/**
	 * A missing key gives true on both paths, so this reads true until false is stored.
	 */
	public static boolean isShowAcuScrollTip(){
		if(mSP.contains(IS_SHOW_ACU_SCROLL_TIP)){
			return mSP.getBoolean(IS_SHOW_ACU_SCROLL_TIP, true);
		}
		return true;
	}
	
	public static void setShowAcuScrollTip(boolean isShow){
		mSP.edit().putBoolean(IS_SHOW_ACU_SCROLL_TIP, isShow).commit();
	}
}
