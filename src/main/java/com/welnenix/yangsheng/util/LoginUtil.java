package com.welnenix.yangsheng.util;

/**
 * Checks on the account fields of the login, register and password screens.
 */
public class LoginUtil {

	private static final int PASSWD_MIN_LENGTH = 6;
	private static final int PASSWD_MAX_LENGTH = 16;

	/**
	 * The same rule as PubFunc.isMobileNO: an 11-digit mainland mobile number.
	 */
	public static boolean isMobile(String mobile) {
		return PubFunc.isMobileNO(mobile);
	}

	/**
	 * Fewer than 6 characters. Null counts as too short.
	 */
	public static boolean isTooShort(String passwd) {
		return passwd == null || passwd.length() < PASSWD_MIN_LENGTH;
	}

	/**
	 * More than 16 characters.
	 */
	public static boolean isTooLong(String passwd) {
		return passwd != null && passwd.length() > PASSWD_MAX_LENGTH;
	}
}
