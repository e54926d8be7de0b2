/*
 * Fetches the startup advert description and caches its image on external storage, running as a
 * Runnable. run asks WebService for the advert matching a screen-size string and hands the raw
 * reply to ConfigUtil. It then parses the first JSON entry into the image, link, summary, title
 * and etag fields. If the reply has no entries, the cached image is deleted. Otherwise the image
 * is downloaded only when its etag differs from the one passed in, streamed to a temp file and
 * renamed to imageName.
 */
package com.syrodex.acupoint;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadImage implements Runnable {
	/**
	 * 下载 广告页面的图片
	 */
	public final static String SDPath = Environment
			.getExternalStorageDirectory() + "/";
	/**
	 * mPath is static, so a non-empty path given to any constructor changes the target directory
	 * for every later instance as well.
	 */
	public static String mPath = SDPath + "acupoint/ad" + "/";
	/**
	 * Screen-size string sent to the server; it stays "720x1280" unless the context is an
	 * Activity.
	 */
	private String info = "720x1280";
	private String img_url;
	private String link_url;
	private String summary;
	private String title;
	private String img_etag;
	private boolean isEmpty = false;
	
	private String lastImgTag;
	private String imageName;
	private Context context;

	public DownLoadImage() {
	}

	public DownLoadImage(String lastImgTag, String path, String imageName, Context context) {
		super();
		this.imageName = imageName;
		this.context = context;
		this.lastImgTag = lastImgTag;
		if (!TextUtils.isEmpty(path)) {
			mPath = path;
		}
	}

	public DownLoadImage(String lastImgTag, String imageName, Context context) {
		this(lastImgTag, null, imageName, context);
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		File file;
		// 如果广告图是空，依然删除ad 图片
		try {
			
			if(context != null && context instanceof Activity) {
				ScreenUtils ScreenUtils = new ScreenUtils((Activity) context);
				// With an Activity context, the string is rebuilt from ScreenUtils.getwidth() and
				// getHight() joined by "x".
				info = ScreenUtils.getwidth() + "x" + ScreenUtils.getHight();
			}
			String ad = WebService.getJingLuoStartupAd(info);
			MyLog.logi("TAG", "ad:" + ad);
			ConfigUtil.setAcupointAdvert(context, ad);
			parserJson(ad == null ? "" : ad);
			if (isEmpty) { // 表示开始 没有广告图片
				deleteFile(mPath + imageName);
			}
			// When parsing found no entries, img_etag stays null and nothing is downloaded; an
			// etag equal to lastImgTag also skips the download and keeps the cached file.
			if (getImg_etag() != null && !getImg_etag().equals(lastImgTag)) {
				URL url = new URL(getImg_url());
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				File fPath = new File(mPath);
				if (fPath == null || !fPath.exists()) {
					fPath.mkdirs();
				}

				// 先删除已有的 temp图片
				file = deleteFile(mPath + "ad" + ".temp");

				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				file.renameTo(new File(mPath + imageName));
				MyLog.logi("TAG", "Image down ok");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	private File deleteFile(String path) {
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
		return file;
	}

	public void parserJson(String data) {
		try {
			// An empty or null reply becomes "[]", so both cases end with isEmpty set instead of a
			// JSONException.
			JSONArray array = new JSONArray(TextUtils.isEmpty(data) ? "[]" : data);
			if (array.length() == 0 || TextUtils.isEmpty(data)) {
				isEmpty = true;
				return;
			}
			
			JSONObject obj = array.getJSONObject(0);
			setImg_url(obj.optString("img_url"));
			setImg_etag(obj.optString("img_etag"));
			setLink_url(obj.optString("link_url"));
			// summary and title use has checks, so a missing key leaves the field null, whereas
			// optString turns the other missing keys into empty strings.
			if (obj.has("summary")) {
				setSummary(obj.getString("summary"));
			}
			if (obj.has("title")) {
				setTitle(obj.getString("title"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getImg_etag() {
		return img_etag;
	}

	public void setImg_etag(String img_etag) {
		this.img_etag = img_etag;
	}

}
