package com.welnenix.yangsheng.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu layout. The first child is the menu, the second child is the main content lying on
 * top of it. Dragging the main content sideways (or open()) uncovers the menu: on the left for
 * the left hand, on the right when setUseRightHand(true). While the menu is closed a drag starts
 * only when the Intercept says so; while it is open a tap on the main content closes it.
 */
public class DragLayout extends FrameLayout {

	public interface Intercept {
		boolean needIntercept(MotionEvent ev);
	}

	public interface DragListener {
		void onOpen();

		void onDrag(float percent);

		void onClose();
	}

	public enum Status {
		Drag, Open, Close
	}

	// share of the width the main content slides away, e.g. 1080 px gives 810
	private static final float RANGE_RATE = 0.75f;
	// a released drag past this share of the range opens the menu
	private static final float OPEN_RATE = 0.3f;

	private ViewDragHelper mDragHelper;
	private View mMainView = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mRange = 0;
	private int mMainLeft = 0;
	private boolean mUseRightHand = false;
	private boolean mCanDrag = false;
	private Status mStatus = Status.Close;
	private DragListener mDragListener = null;
	private Intercept mIntercept = null;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, mDragCallback);
	}

	public void setmIntercept(Intercept intercept) {
		mIntercept = intercept;
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public boolean isUseRightHand() {
		return mUseRightHand;
	}

	/**
	 * Changing the side closes the menu at once.
	 */
	public void setUseRightHand(boolean useRightHand) {
		if (mUseRightHand == useRightHand) {
			return;
		}
		mUseRightHand = useRightHand;
		mDragHelper.abort();
		if (mMainView != null && mMainLeft != 0) {
			mMainView.offsetLeftAndRight(-mMainLeft);
		}
		dispatchDragEvent(0);
	}

	public Status getStatus() {
		return mStatus;
	}

	public void open() {
		slideTo(mUseRightHand ? -mRange : mRange);
	}

	public void close() {
		slideTo(0);
	}

	private void slideTo(int left) {
		if (mMainView == null) {
			return;
		}
		if (mDragHelper.smoothSlideViewTo(mMainView, left, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			dispatchDragEvent(mMainView.getLeft());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("DragLayout needs a menu view and a main view");
		}
		mMainView = getChildAt(1);
		mMainView.setClickable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		mRange = (int) (w * RANGE_RATE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// keeps the main content where the drag left it
		if (mMainView != null) {
			if (mStatus == Status.Open) {
				mMainLeft = mUseRightHand ? -mRange : mRange;
			}
			mMainView.layout(mMainLeft, 0, mMainLeft + mWidth, mHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMainView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mCanDrag = false;
		}
		if (mStatus == Status.Close) {
			if (mIntercept != null && mIntercept.needIntercept(ev)) {
				mCanDrag = true;
			}
			return mDragHelper.shouldInterceptTouchEvent(ev);
		}
		mCanDrag = true;
		boolean bIntercept = mDragHelper.shouldInterceptTouchEvent(ev);
		// while the menu shows, the main content takes no clicks: a tap there closes the menu
		if (action == MotionEvent.ACTION_DOWN && isOnMainView(ev)) {
			bIntercept = true;
		}
		return bIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMainView == null) {
			return super.onTouchEvent(ev);
		}
		mDragHelper.processTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mStatus == Status.Open
				&& mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
				&& isOnMainView(ev)) {
			close();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private boolean isOnMainView(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		return x >= mMainView.getLeft() && x < mMainView.getRight() && y >= mMainView.getTop()
				&& y < mMainView.getBottom();
	}

	private void dispatchDragEvent(int mainLeft) {
		mMainLeft = mainLeft;
		Status lastStatus = mStatus;
		int distance = Math.abs(mainLeft);
		if (distance == 0) {
			mStatus = Status.Close;
		} else if (distance >= mRange) {
			mStatus = Status.Open;
		} else {
			mStatus = Status.Drag;
		}

		if (mDragListener == null) {
			return;
		}
		mDragListener.onDrag(mRange > 0 ? distance / (float) mRange : 0f);
		if (lastStatus != mStatus) {
			if (mStatus == Status.Open) {
				mDragListener.onOpen();
			} else if (mStatus == Status.Close) {
				mDragListener.onClose();
			}
		}
	}

	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mMainView && mCanDrag;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (mUseRightHand) {
				return Math.max(-mRange, Math.min(left, 0));
			}
			return Math.max(0, Math.min(left, mRange));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			dispatchDragEvent(left);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// velocity toward the menu side opens, away from it closes, none decides by distance
			float towardMenu = mUseRightHand ? -xvel : xvel;
			boolean bOpen;
			if (towardMenu > 0) {
				bOpen = true;
			} else if (towardMenu < 0) {
				bOpen = false;
			} else {
				bOpen = Math.abs(mMainLeft) > mRange * OPEN_RATE;
			}
			int left = bOpen ? (mUseRightHand ? -mRange : mRange) : 0;
			if (mDragHelper.settleCapturedViewAt(left, 0)) {
				ViewCompat.postInvalidateOnAnimation(DragLayout.this);
			}
		}
	};
}
