/*
 * Stand-in for GifView of the com.ant.liao GIF library (a customised build with double-click and
 * draw-exception listeners), which is not available to this build. An ImageView that shows the GIF it is
 * given, from a resource id or from bytes: an animated GIF plays its frames (once, or over and over after
 * setLoopAnimation), any other picture BitmapFactory reads is shown still. A double tap calls the
 * OnDoubleClickListener; an exception while drawing is caught and reported to the
 * OnDrawExceptionListener.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {

	private static final String TAG = "GifView";
	private static final int FRAME_DELAY = 50;

	public interface OnDoubleClickListener {
		public void onDoubleClick(View view);
	}

	public interface OnDrawExceptionListener {
		public void onDrawException(View view);
	}

	private OnDoubleClickListener mOnDoubleClickListener;
	private OnDrawExceptionListener mOnDrawExceptionListener;
	private GestureDetector mGestureDetector;

	private Movie mMovie;
	private Bitmap mFrame;
	private Canvas mFrameCanvas;
	private long mMovieStart;
	private boolean mLoop;
	private Point mImageSize = new Point();

	private Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			showNextFrame();
		}
	};

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return mOnDoubleClickListener != null;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mOnDoubleClickListener != null) {
					mOnDoubleClickListener.onDoubleClick(GifView.this);
					return true;
				}
				return false;
			}
		});
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		mOnDoubleClickListener = listener;
	}

	public void setOnDrawExceptionListener(OnDrawExceptionListener listener) {
		mOnDrawExceptionListener = listener;
	}

	public void setGifImage(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			setGifImage(out.toByteArray());
		} catch (IOException e) {
			Log.e(TAG, "cannot read gif resource " + resId, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public void setGifImage(byte[] data) {
		stopAnimation();
		mMovie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			mImageSize.set(mMovie.width(), mMovie.height());
			mFrame = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
			mFrameCanvas = new Canvas(mFrame);
			mMovieStart = SystemClock.uptimeMillis();
			drawFrame(0);
			setImageBitmap(mFrame);
			if (mMovie.duration() > 0) {
				postDelayed(mNextFrame, FRAME_DELAY);
			}
		} else {
			mMovie = null;
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				mImageSize.set(bitmap.getWidth(), bitmap.getHeight());
			} else {
				mImageSize.set(0, 0);
				Log.w(TAG, "image data could not be decoded");
			}
			setImageBitmap(bitmap);
		}
	}

	/** The animation starts over after its last frame instead of stopping there. */
	public void setLoopAnimation() {
		mLoop = true;
		if (mMovie != null && mMovie.duration() > 0) {
			removeCallbacks(mNextFrame);
			postDelayed(mNextFrame, FRAME_DELAY);
		}
	}

	/** Width and height of the image in pixels, 0 x 0 when there is none. */
	public Point getImageSize() {
		return new Point(mImageSize);
	}

	/** Stops the animation and lets the image go. */
	public void destroy() {
		stopAnimation();
		setImageDrawable(null);
		mImageSize.set(0, 0);
	}

	private void stopAnimation() {
		removeCallbacks(mNextFrame);
		mMovie = null;
		mFrameCanvas = null;
		mFrame = null;
	}

	private void drawFrame(int time) {
		mFrameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mMovie.setTime(time);
		mMovie.draw(mFrameCanvas, 0, 0);
	}

	private void showNextFrame() {
		if (mMovie == null) {
			return;
		}
		int duration = mMovie.duration();
		long elapsed = SystemClock.uptimeMillis() - mMovieStart;
		if (!mLoop && elapsed >= duration) {
			drawFrame(duration);
			invalidate();
			return;
		}
		drawFrame((int) (elapsed % duration));
		invalidate();
		postDelayed(mNextFrame, FRAME_DELAY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			Log.e(TAG, "onDraw exception", e);
			if (mOnDrawExceptionListener != null) {
				mOnDrawExceptionListener.onDrawException(this);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mNextFrame);
		if (mMovie != null && mMovie.duration() > 0) {
			postDelayed(mNextFrame, FRAME_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextFrame);
		super.onDetachedFromWindow();
	}
}
