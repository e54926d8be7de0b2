/*
 * Keeps a single ETag string in the file named by fileName, reading it back as text and
 * overwriting it on each save.
 */
package com.jx.util;

import com.jx.HAConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ETagUtil {
	public static final String filePath = HAConfigUtil.AJZBB_DATA_PATH;
	public static String fileName = HAConfigUtil.AJZBB_DATA_ETAGPATH;

	static {
		// Runs once at class load, so the directory exists before any write.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns the empty string when the file is missing or a read fails. Lines are joined without
	 * their line breaks, so a multi-line value comes back as one line.
	 */
	public static String getETag() {
		File file = new File(fileName);
		if (!file.exists()) {
			return "";
		}
		String result = null;

		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file));
			br = new BufferedReader(reader);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}

			result = builder.toString();

		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Overwrites the whole file using the platform default charset, the same charset getETag reads
	 * with. Returns true only when the write, flush and close all succeed.
	 */
	public static boolean setETag(String etag) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(fileName);
			fos.write(etag.getBytes());
			fos.flush();
			fos.close();

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	public static boolean saveETag(String etag) {
		return setETag(etag);
	}
}
