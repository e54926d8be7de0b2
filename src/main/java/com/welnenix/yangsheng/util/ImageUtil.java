package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: load a picture no larger than a given size, save, resize, round, screenshots.
 */
public class ImageUtil {

	/**
	 * Writes the bitmap to path, creating its folders: PNG when the path ends in ".png", JPEG at
	 * quality 100 otherwise. False for a null or recycled bitmap or a failed write.
	 */
	public static boolean saveToFile(Bitmap bmp, String path) {
		if (bmp == null || bmp.isRecycled() || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		boolean ok = false;
		try {
			out = new FileOutputStream(file);
			ok = bmp.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			MyLog.logException(e);
			ok = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * Decodes the file so that it fits inside maxWidth x maxHeight, keeping its aspect ratio. A
	 * limit of 0 or less means no limit on that side. Null when the file cannot be decoded.
	 */
	public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			MyLog.loge("out of memory decoding " + path);
			return null;
		}
		return fitInside(bmp, maxWidth, maxHeight);
	}

	/**
	 * As loadBitmap(String, int, int), reading the picture from a stream, which is closed
	 * afterwards.
	 */
	public static Bitmap loadBitmap(InputStream is, int maxWidth, int maxHeight) {
		if (is == null) {
			return null;
		}
		byte[] data;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			data = bos.toByteArray();
		} catch (IOException e) {
			MyLog.logException(e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (OutOfMemoryError e) {
			MyLog.loge("out of memory decoding a stream");
			return null;
		}
		return fitInside(bmp, maxWidth, maxHeight);
	}

	/**
	 * Loads the file no larger than the screen.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return loadBitmap(path, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * A picture as a drawable, no larger than maxWidth x maxHeight. A path starting with "/" is a
	 * file; any other path names a file in the assets (such as the built-in backgrounds under
	 * "bkgs/"). Null when it cannot be read.
	 */
	public static Drawable loadPicResource(Context context, String path, int maxWidth,
			int maxHeight) {
		if (path == null) {
			return null;
		}
		Bitmap bmp;
		if (path.startsWith("/")) {
			bmp = loadBitmap(path, maxWidth, maxHeight);
		} else {
			try {
				bmp = loadBitmap(context.getAssets().open(path), maxWidth, maxHeight);
			} catch (IOException e) {
				MyLog.logException(e);
				bmp = null;
			}
		}
		if (bmp == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bmp);
	}

	/**
	 * The bitmap scaled to exactly width x height (the aspect ratio is not kept).
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * What the activity's window shows now, as a new bitmap; null when the window has not been
	 * drawn yet.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		boolean wasEnabled = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Bitmap shot = null;
		if (cache != null) {
			shot = Bitmap.createBitmap(cache);
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(wasEnabled);
		return shot;
	}

	/**
	 * Universal Image Loader options cached in memory and on disk, showing loadingResId while
	 * loading and failResId for a failed or empty address; 0 means no image.
	 */
	public static DisplayImageOptions createDisplayOptions(int loadingResId, int failResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId)
				.showImageOnFail(failResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * The bitmap of a BitmapDrawable, or the drawable painted at its own size onto a new bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0) {
			w = 1;
		}
		if (h <= 0) {
			h = 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/**
	 * The largest centred circle of the bitmap, on a transparent square (used for head icons).
	 */
	public static Bitmap makeRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = Math.min(w, h);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * The largest power of two that keeps the decoded picture at least as large as the limits,
	 * so the final scaling in fitInside only shrinks.
	 */
	private static int computeSampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		if (maxWidth <= 0 && maxHeight <= 0) {
			return sample;
		}
		while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
				&& (maxHeight <= 0 || height / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap fitInside(Bitmap bmp, int maxWidth, int maxHeight) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float scale = 1f;
		if (maxWidth > 0 && w > maxWidth) {
			scale = Math.min(scale, (float) maxWidth / w);
		}
		if (maxHeight > 0 && h > maxHeight) {
			scale = Math.min(scale, (float) maxHeight / h);
		}
		if (scale >= 1f) {
			return bmp;
		}
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, nw, nh, true);
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}
}
