package com.welnenix.yangsheng.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片显示组件, 仅支持资源中获取的drawable。
 * 
 */
public class ImageUtils {

	public final static String PROTOCOL_DRAWABLE = "drawable://";
	public final static String PROTOCOL_FILE = "file://";

	private Context context;

	public ImageUtils(Context context) {
		this.context = context;
	}

	public Bitmap getBitmap(String url) {
		Bitmap ret = null;

		if (TextUtils.isEmpty(url)) {
			ret = null;
		} else if (url.startsWith(PROTOCOL_DRAWABLE)) {
			ret = getFromResource(url);
		}

		return ret;
	}

	private Bitmap getFromResource(String url) {
		int pos = url.lastIndexOf('/');
		if (pos == -1) {
			return null;
		} else {
			int resid = Integer.parseInt(url.substring(pos + 1));
			return BitmapFactory
					.decodeResource(context.getResources(), resid);
		}
	}

	private Bitmap getFromFile(String url) {
		int pos = url.lastIndexOf(PROTOCOL_FILE);
		if (pos == -1) {
			return null;
		} else {
			String path = url.substring(pos + PROTOCOL_FILE.length());
			return BitmapFactory.decodeFile(path);
		}
	}

}
