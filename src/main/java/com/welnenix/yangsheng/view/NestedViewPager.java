/*
 * ViewPager meant to sit inside a scrolling parent. On touch down it asks the parent not to
 * intercept. On each move it gives the gesture back when the drag is mostly vertical or would page
 * past the first or last item. A release within 10 pixels of the down point on both axes counts as
 * a tap and is reported through MyOnClickListener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class NestedViewPager extends ViewPager {
	static final String TAG = "NestedViewPager";
	private int mLastX = 0;
    private int mLastY = 0;
	MyOnClickListener listener;
	int firstx = 1, firsty = 1;


	public NestedViewPager(Context context) {
		super(context);
	}

	public NestedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decides from one move step. On item 0, a step of dx=+15, dy=3 is refused because there is no
	 * earlier page. A step of dx=4, dy=-9 is refused as vertical. An adapter must be set before
	 * moves arrive.
	 */
	private boolean shouldHandleTouch(int dx, int dy) {
		if(getCurrentItem() == 0 && dx > 0) {
			return false;
		}
		if(getCurrentItem() == getAdapter().getCount() - 1 && dx < 0) {
			return false;
		}
		if(Math.abs(dy) > Math.abs(dx)) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean bResult = false;
        switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				firstx = (int) e.getX();
				 firsty = (int) e.getY();
				Log.d(TAG, "------ACTION_DOWN----");
				getParent().requestDisallowInterceptTouchEvent(true);
				mLastX = (int) e.getX();
				mLastY = (int) e.getY();
				break;
			}
			case MotionEvent.ACTION_UP:{
				int lastx = (int) e.getX();
				int lasty = (int) e.getY();
				if(Math.abs(lastx-firstx) <= 10 && Math.abs(lasty-firsty) <= 10){
					myOnClick();
				}
			}
			// Up falls through to this case, so both up and cancel let the parent intercept again.
			case MotionEvent.ACTION_CANCEL: {
				getParent().requestDisallowInterceptTouchEvent(false);
				Log.d(TAG, "------ACTION_UP---");
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				Log.d(TAG, "------ACTION_MOVE---currItem"+getCurrentItem());

				int x = (int) e.getX();
				int y = (int) e.getY();
				int dx = x - mLastX;
				int dy = y - mLastY;
				mLastX = x;
				mLastY = y;
				bResult = shouldHandleTouch(dx, dy);
				// Returning false without calling super keeps the pager from scrolling for this
				// step.
				if (!bResult) {
					getParent().requestDisallowInterceptTouchEvent(false);
					Log.d(TAG, "------滑动事件不做处理---");
					return bResult;
				}
				break;
			}
			}
		return super.onTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The last position is recorded here because, when the pager takes the gesture over from a
		// child, onTouchEvent may never see the down event.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = (int) e.getX();
			mLastY = (int) e.getY();
		}
		return super.onInterceptTouchEvent(e);
	}

	public void setMyOnClickListener(MyOnClickListener l) {
		listener = l;
	}

	public void myOnClick() {
		if (listener != null) {
			listener.onClick();
		}
	}

	public interface MyOnClickListener {
		void onClick();
	}

}
