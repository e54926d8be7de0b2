package com.welnenix.yangsheng.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of downloaded bitmaps keyed by URL, holding up to an eighth of the heap; the
 * least recently used are dropped first. Null bitmaps are not stored and recycled ones are not
 * returned.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024 + 1;
			}
		};
	}

	public Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bmp = mCache.get(url);
		if (bmp != null && bmp.isRecycled()) {
			mCache.remove(url);
			return null;
		}
		return bmp;
	}

	public void put(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		mCache.put(url, bitmap);
	}
}
