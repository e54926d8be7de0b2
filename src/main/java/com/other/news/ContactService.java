package com.other.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads the news pictures: a picture already in the cache directory is read from there,
 * otherwise it is downloaded into it first.
 */
public class ContactService {

	public ContactService() {
	}

	/**
	 * The picture at the url, through the file cache in cacheDir (a file named by the md5 of the
	 * url, with the url's extension). Null when the url is empty or the data is no picture;
	 * a failed download throws.
	 */
	public Bitmap getImageURI(String url, File cacheDir) throws Exception {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = new File(cacheDir, cacheName(url));
		if (file.exists() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("image download failed: " + conn.getResponseCode() + " " + url);
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// written under a temporary name, so a broken download never stands in the cache
		File tmp = new File(cacheDir, file.getName() + ".tmp");
		InputStream is = conn.getInputStream();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(tmp);
		} catch (Exception e) {
			try {
				is.close();
			} finally {
				conn.disconnect();
			}
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			fos.close();
			is.close();
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			file = tmp;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static String cacheName(String url) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(url.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot > slash && path.length() - dot <= 5) {
			sb.append(path.substring(dot));
		}
		return sb.toString();
	}
}
