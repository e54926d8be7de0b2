package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device, network and package facts.
 */
public class MachineInfoUtil {

	/**
	 * The ANDROID_ID that a batch of early devices all share, so it identifies nothing.
	 */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * The device id sent to the servers. It is worked out once (ANDROID_ID, or a random UUID when
	 * that is missing or the shared broken value) and kept in the settings, so it stays the same
	 * for this installation.
	 */
	public static String getAndroidDeviceID(Context context) {
		String udid = ConfigUtil.getUdid(context);
		if (TextUtils.isEmpty(udid)) {
			udid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(udid) || BROKEN_ANDROID_ID.equals(udid)) {
				udid = UUID.randomUUID().toString().replace("-", "");
			}
			ConfigUtil.setUdid(context, udid);
		}
		return udid;
	}

	/**
	 * 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The SIM's own number as the network reports it, with a leading +86 removed, or null when it
	 * is unknown or the phone-state permission is not granted.
	 */
	public static String getMobileNum(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				number = tm.getLine1Number();
			}
		} catch (SecurityException e) {
			MyLog.logw("MachineInfoUtil", "no permission to read the phone number");
			return null;
		}
		if (number == null) {
			return null;
		}
		number = number.trim();
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		return number;
	}
}
