/*
 * The platform SeekBar measures, lays out and draws along its width, so every size handed to it is
 * swapped, width for height, and it works along the view's height instead. Touches skip the
 * platform handling: the finger's y position becomes progress through setProgress.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that stands upright: the bottom is 0 and the top is the maximum. It is drawn turned
 * by 90 degrees, and a touch sets the progress from its height.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Kept here because onTouchEvent calls the start and stop tracking callbacks itself.
	 */
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super measures with the specs swapped, e.g. 300 wide and 40 high; the next line reports
		// that as 40 wide and 300 high.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the turn, x runs upward and would be drawn above the view; moving back by the
		// height puts x = 0 at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the thumb is placed for the turned size
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setPressed(true);
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			setFromTouch(event);
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void setFromTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float y = event.getY() - getPaddingTop();
		// With a height of 200 and y of 50, scale is 0.75, so max 100 gives progress 75; touches
		// past either end clamp to 0 or max.
		float scale = 1f - y / height;
		scale = Math.max(0f, Math.min(1f, scale));
		setProgress(Math.round(scale * getMax()));
	}
}
