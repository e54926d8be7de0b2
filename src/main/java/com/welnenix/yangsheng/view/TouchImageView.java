package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for one picture shown full screen: the picture it is given (ImageLoader sets it
 * as a bitmap) is fitted into the view and centred; two fingers zoom it up to MAX_SCALE times
 * that fit, a double tap zooms in to DOUBLE_TAP_SCALE or back to the fit, and one finger moves a
 * zoomed picture within its edges.
 *
 * com.other.utils.ZoomImageView and com.melderio.crop.MatrixImageView zoom too, but they take
 * their picture only from a file or bytes of their own plus a size set by the caller, not from
 * the bitmap an image loader hands over.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mMatrix;
	/** The zoom relative to the fitted picture: 1 is fitted. */
	private float mScale = 1f;
	private final PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mScale > 1f) {
					fitImage();
				} else {
					zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the picture to fit the view and centres it. Nothing happens before the view has a
	 * size and a picture (also while ImageView's constructor sets an XML src, before init).
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float fit = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(fit, fit);
		mMatrix.postTranslate((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	/** Zooms about (px, py) to the given zoom, kept between the fit and MAX_SCALE. */
	private void zoomTo(float scale, float px, float py) {
		if (getDrawable() == null) {
			return;
		}
		float target = Math.max(1f, Math.min(scale, MAX_SCALE));
		float factor = target / mScale;
		mScale = target;
		mMatrix.postScale(factor, factor, px, py);
		keepInside();
		setImageMatrix(mMatrix);
	}

	/**
	 * A picture narrower (or lower) than the view is centred on that axis; a larger one may not
	 * leave a gap at its edges.
	 */
	private void keepInside() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		float dx = 0;
		float dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				keepInside();
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen moves the picture from where it is now.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(remaining), event.getY(remaining));
			break;
		default:
			break;
		}
		return true;
	}
}
