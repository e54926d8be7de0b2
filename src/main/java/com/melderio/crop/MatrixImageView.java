/*
 * An ImageView that shows one downsampled picture through its own Matrix. One finger drags the
 * picture and two fingers pinch-zoom it. SetImageDatas decodes the file and installs the touch
 * handler; setWidHei then fits and centres the image in the view, and setHeiCenter redoes the fit
 * for a new height. Each gesture copies matrix into savedMatrix at its start and rebuilds matrix
 * from that copy on every move, so offsets are measured from the touch start rather than added per
 * event.
 */
package com.melderio.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {

	private Bitmap mPicBitmap;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	public static final int ZOOMIN = 3;
	public static final int ZOOMOUT = 4;

	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;

	/**
	 * Start as the decoded bitmap size, then hold the displayed size after setWidHei or
	 * setHeiCenter.
	 */
	private float mPicWid, mPicHei;
	private float mWid, mHei;
	private float mZoomScale, mMinScale;
	
    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setWidHei(int wid, int hei) {
        mWid = wid;
        mHei = hei;
        // The smaller ratio fits the whole picture. For 240x180 in 1080x1500, min(4.5, 8.33) =
        // 4.5, giving a 1080x810 image moved down by 345. postScale applies on top of the current
        // matrix, so a second call would compound.
        mMinScale = Math.min(mWid / mPicWid, mHei / mPicHei);
        mZoomScale = mMinScale;
        mPicWid = mPicWid * mZoomScale;
        mPicHei = mPicHei * mZoomScale;
        //在此处确定图片的初始位置
        matrix.postScale(mMinScale, mMinScale); // 第一次缩放至适应屏幕
        matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2); // 居中
        setImageMatrix(matrix);
        invalidate();
    }

	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setHeiCenter(int hei) {
		if (mPicBitmap != null) {
			savedMatrix.set(matrix);
			// The old matrix goes to savedMatrix and a fresh one is built, so this fit does not
			// stack on setWidHei's.
			matrix = null;
			matrix = new Matrix();
			mPicWid = mPicBitmap.getWidth();
			mPicHei = mPicBitmap.getHeight();
			// 1 + (hei - mHei) / mHei equals hei / mHei, so the scale follows the height change:
			// 4.5 at 1500 becomes 3.6 at 1200. Sizes are then recomputed from the bitmap, not from
			// the earlier scaled values.
			mZoomScale = (float) (mZoomScale * (1.0 + (hei - mHei) / mHei));
			mHei = hei;
			mPicWid = mPicBitmap.getWidth() * mZoomScale;
			mPicHei = mPicBitmap.getHeight() * mZoomScale;

			matrix.postScale(mZoomScale, mZoomScale); // 第一次缩放至适应屏幕
			matrix.postTranslate((mWid - mPicWid) / 2, (mHei - mPicHei) / 2); // 居中
			setImageMatrix(matrix);
		}
	}

	public void SetImageDatas(int maxwid, int maxhei, String fileName) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
		// sample size is known before the real decode.
		opts.inSampleSize = computeScale(opts, 240, 240);
		opts.inJustDecodeBounds = false;
		try {
			mPicBitmap = BitmapFactory.decodeFile(fileName, opts);

			setScaleType(ImageView.ScaleType.MATRIX);
			setImageBitmap(mPicBitmap);

			mPicWid = mPicBitmap.getWidth();
			mPicHei = mPicBitmap.getHeight();

			// 实现放大缩小和图片移动拖动功能
			setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					ImageView view = (ImageView) v;

					switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN: // 单点触摸
						savedMatrix.set(matrix);
						start.set(event.getX(), event.getY());
						mode = DRAG;
						break;
					case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
						oldDist = spacing(event); // 两根手指间的距离
						// Pinches that start with fingers closer than 10 px leave the mode
						// unchanged.
						if (oldDist > 10f) {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;
					case MotionEvent.ACTION_UP:
					// Lifting any finger ends the gesture, so ZOOM never runs with fewer than two
					// pointers and spacing can read index 1.
					case MotionEvent.ACTION_POINTER_UP: // 手指放开
						mode = NONE;
						break;
					case MotionEvent.ACTION_MOVE:
						
						
						if (mode == DRAG) { // 单点移动

							// Resets to the touch-down state, then shifts by the total distance
							// moved since touch-down.
							matrix.set(savedMatrix);
							matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // 产生移动效果

						} else if (mode == ZOOM) { // 缩放

							float newDist = spacing(event);
							if (newDist > 10f) {
								// Ratio to the starting distance, applied about the starting
								// midpoint; fingers twice as far apart give 2x.
								float scale = newDist / oldDist;
								matrix.set(savedMatrix);
								matrix.postScale(scale, scale, mid.x, mid.y);
							}
						}

						break;
					}
					view.setImageMatrix(matrix);
					return true;
				}
			});
		} catch (OutOfMemoryError e) {
		}

	}

	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int wh = Math.min(w, h);
		// Centred square: 400x300 gives side 300, x offset 50 and y offset 0.
		int retX = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标
		int retY = w > h ? 0 : (h - w) / 2;

		return Bitmap
				.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

	/** 两点之间的距离 */
	@SuppressLint("NewApi")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 两点的中点 */
	@SuppressLint("NewApi")
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 释放内存
	public void bitMapRelease() {
		if (mPicBitmap != null && !mPicBitmap.isRecycled()) {
			mPicBitmap.recycle();
		}
	}

	private int computeScale(BitmapFactory.Options options, int width,
			int height) {
		int inSampleSize = 1;
		if (width == 0 || width == 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		// With 240, a 1000x800 image gives round(4.17) = 4 and round(3.33) = 3, and the smaller
		// value, 3, is used. Images within 240 keep 1.
		if (bitmapWidth > width || bitmapHeight > width) {
			int widthScale = Math.round((float) bitmapWidth / (float) width);
			int heightScale = Math.round((float) bitmapHeight / (float) width);
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		return inSampleSize;
	}
}
