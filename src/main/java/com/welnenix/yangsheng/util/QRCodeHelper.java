package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

// 二微码助手类
public class QRCodeHelper {

	/**
	 * Generates a QR code with the given drawable resource drawn in its center.
	 *
	 * @param context
	 * @param strOrContent
	 *            content to encode
	 * @param size
	 *            size of the generated image
	 * @param resId
	 *            drawable resource of the logo
	 * @return the QR code bitmap, or null if it could not be generated
	 */
	public static Bitmap genQRCodeWithLogo(Context context, String strOrContent, ImageSize size, int resId) {
		// Stays null if the resource can't be loaded or isn't a BitmapDrawable. The exception is
		// only logged, and the QR code is still generated without a logo.
		Bitmap yssQRcodeLogo = null;
		try {
			Resources resorce = context.getResources();
			Drawable drawable = resorce.getDrawable(resId);
			yssQRcodeLogo = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return genQRCodeWithLogo(strOrContent, size, yssQRcodeLogo);
	}

	/**
	 * Generates a QR code with the given logo drawn in its center.
	 *
	 * @param strOrContent
	 *            content to encode
	 * @param size
	 *            size of the generated image
	 * @param yssQRcodeLogo
	 *            logo to draw, may be null
	 * @return the QR code bitmap, or null if it could not be generated
	 */
	public static Bitmap genQRCodeWithLogo(String strOrContent, ImageSize size, Bitmap yssQRcodeLogo) {
		Bitmap bitmap = generateQRCode(strOrContent, size);
		if (null == bitmap) {
			bitmap = null;

		} else if (yssQRcodeLogo != null) {

			// Draws onto the generated bitmap itself, so the logo covers the modules in the
			// center.
			Canvas canvas = new Canvas(bitmap);
			// Centers the logo. A 400-pixel code with an 80-pixel logo gives an offset of (400 -
			// 80) / 2 = 160 on each axis.
			int left = (bitmap.getWidth() - yssQRcodeLogo.getWidth()) / 2;
			int top = (bitmap.getHeight() - yssQRcodeLogo.getHeight()) / 2;
			canvas.drawBitmap(yssQRcodeLogo, left, top, new Paint());
		}
		return bitmap;
	}


	/**
	 * Target size in pixels for generateQRCode, 400 x 400 by default. The fields are
	 * package-private and are read directly.
	 */
	public static final class ImageSize {
		int width = 400;
		int height = 400;

		public ImageSize() {
		}

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	@SuppressWarnings("unused")
	private class SimpleDiskCache {
		public Bitmap get(String key) {
			return null;
		}

		public boolean put(String key, Bitmap value) {
			boolean ret = false;
			if (key != null && value != null) {
				OutputStream out = null;
				key += ".png";
				try {
					File file = new File(key);
					if (file.exists()) {
						file.delete();
					}
					boolean isCreate = file.createNewFile();
					if (!isCreate) {
						return false;
					}
					out = new FileOutputStream(key);
					ret = value.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			return ret;
		}
	}


	/**
	 * 生成二微妈
	 *
	 * @param strOrContent
	 *            content to encode
	 * @param size
	 *            size of the generated image
	 * @return the QR code bitmap, or null for empty content or an encoding error
	 */
	public static Bitmap generateQRCode(String strOrContent, ImageSize size) {
		try {

			Bitmap bitmap = null;

			// Null or empty content skips encoding and returns null.
			if (!TextUtils.isEmpty(strOrContent)) {
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// Non-ASCII content, such as Chinese text, is encoded as UTF-8 bytes.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix matrix = writer.encode(strOrContent, BarcodeFormat.QR_CODE, size.width, size.height, hints);
				// Row-major buffer: pixel (x, y) sits at y * width + x, so (3, 2) in a 400-wide
				// image is index 803.
				int[] pixels = new int[size.width * size.height];

				for (int y = 0; y < size.height; y++) {
					for (int x = 0; x < size.width; x++) {
						if (matrix.get(x, y)) {
							// Set modules are opaque black and all others opaque white, so the
							// bitmap has no transparency.
							pixels[y * size.width + x] = 0xff000000;
						} else {
							pixels[y * size.width + x] = 0xffffffff;
						}

					}
				}

				bitmap = Bitmap.createBitmap(size.width, size.height,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, size.width, 0, 0, size.width,
						size.height);
			}


			return bitmap;

		} catch (WriterException e) {
			e.printStackTrace();

		}
		return null;

	}
}
