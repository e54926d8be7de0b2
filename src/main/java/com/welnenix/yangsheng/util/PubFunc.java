package com.welnenix.yangsheng.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class PubFunc {

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final String PASSWD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
	private static final int PASSWD_LENGTH = 6;

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, as the servers expect. A null string is hashed as
	 * the empty string.
	 */
	public static String toMd5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
				sb.append(HEX_DIGITS[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Rounds to the nearest pixel, e.g. 10 dip at density 1.5 gives 15.
	 */
	public static int dipToPixels(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int formatDipToPx(Context context, int dip) {
		return dipToPixels(context, dip);
	}

	/**
	 * A mainland mobile number without spaces or country code. Null or empty is not one.
	 */
	public static boolean isMobileNO(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * Six characters of lower-case letters and digits, leaving out the easily confused l, o, 0
	 * and 1, so the user can copy it down.
	 */
	public static String makeRandomPasswd() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(PASSWD_LENGTH);
		for (int i = 0; i < PASSWD_LENGTH; i++) {
			sb.append(PASSWD_CHARS.charAt(random.nextInt(PASSWD_CHARS.length())));
		}
		return sb.toString();
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copies src onto dst, creating dst's folders. An existing dst is kept (and false returned)
	 * unless overwrite is set. Returns false when src is missing or the copy fails; a partly
	 * written dst is then removed.
	 */
	public static boolean copyFile(File src, File dst, boolean overwrite) {
		if (src == null || dst == null || !src.isFile()) {
			return false;
		}
		if (dst.exists()) {
			if (!overwrite) {
				return false;
			}
			dst.delete();
		}
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			ok = true;
		} catch (IOException e) {
			MyLog.logException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
		}
		if (!ok) {
			dst.delete();
		}
		return ok;
	}

	/**
	 * Deletes a file, or a folder with everything under it, the folder itself included.
	 */
	public static void deleteDirs(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDirs(child);
				}
			}
		}
		file.delete();
	}
}
