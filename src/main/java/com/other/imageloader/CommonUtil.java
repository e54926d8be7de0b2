package com.other.imageloader;

import android.content.Context;
import android.os.Environment;

import com.welnenix.yangsheng.util.MachineInfoUtil;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The storage root with a trailing "/": the SD card when mounted, else the data folder.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/**
	 * Whether a network connection is up.
	 */
	public static boolean checkNetState(Context context) {
		return MachineInfoUtil.isNetworkConnected(context);
	}
}
