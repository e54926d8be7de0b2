/*
 * Holds the image-loading setup shared by the shop screens. init configures the ImageLoader
 * singleton with default settings and must run before any displayImage call through getInstance.
 * onCreateImageOptions returns options that show default_map while loading, for an empty URI and
 * on failure, decode to RGB_565, stretch to the target size and cache in memory and on disk.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.graphics.Bitmap;

import com.welnenix.yangsheng.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionsUtils {
	public static DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_map)
				.showImageForEmptyUri(R.drawable.default_map)
				.showImageOnFail(R.drawable.default_map)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void init(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
}
