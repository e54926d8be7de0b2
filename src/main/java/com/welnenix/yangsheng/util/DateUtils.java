package com.welnenix.yangsheng.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * "yyyy-MM-dd HH:mm:ss" in the device's time zone; "" for null.
	 */
	public static String date2str(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/**
	 * A server time in Unix seconds (GMT) as a Date, which shows in the device's time zone.
	 */
	public static Date gmtime2local(int gmtime) {
		return new Date(gmtime * 1000L);
	}
}
