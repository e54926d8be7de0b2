/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh.library,
 * with the setHasMoreData addition of the fork this app used). The library is not available to this build,
 * so this is a small working replacement written from the app's calls: a vertical layout holding a header,
 * the wrapped view and a footer, built in code without resources.
 *
 * Pulling the wrapped view down at its start (or up at its end) past the loading height and letting go
 * puts the widget into its refreshing state and calls onPullDownToRefresh (or onPullUpToRefresh).
 * The caller ends the state with onRefreshComplete. The default mode is BOTH: layouts cannot set a mode
 * without the library's attributes, and the screens that do not set one load more on pull-up.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int NONE = 0;
	static final int START = 1;
	static final int END = 2;

	/** The bar grows by half the finger's travel. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private LoadingBar mHeader;
	private LoadingBar mFooter;
	private Mode mMode = Mode.BOTH;
	private boolean mHasMoreData = true;
	private OnRefreshListener2<T> mOnRefreshListener;

	private int mRefreshing = NONE;
	private int mPulling = NONE;
	private float mInitialX;
	private float mInitialY;
	private int mTouchSlop;
	private int mLoadingHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The attributes of the layout go to the wrapped view too; its padding is kept there only.
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (56 * getResources().getDisplayMetrics().density);

		mHeader = new LoadingBar(context, "下拉刷新", "松开刷新", "正在刷新…");
		mFooter = new LoadingBar(context, "上拉加载更多", "松开加载更多", "正在加载…");
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableView.setBackgroundDrawable(null);

		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Builds the wrapped view from the widget's own attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Children declared inside the widget in a layout go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing != NONE;
	}

	/**
	 * Shows the refreshing state (the header's spinner, or the footer's when the mode only pulls from
	 * the end) without calling the listener: the callers start their load themselves and end the state
	 * with onRefreshComplete. The bar is always in view here, so doScroll changes nothing.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			startRefreshing(mMode == Mode.PULL_FROM_END ? END : START, false);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = NONE;
		mPulling = NONE;
		mHeader.hide();
		mFooter.hide();
	}

	/**
	 * False stops loading from the end (by pull or by scrolling to the end) and hides the footer;
	 * true allows it again.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			if (mPulling == END) {
				mPulling = NONE;
			}
			mFooter.hide();
		}
	}

	final boolean canLoadFromEnd() {
		return mMode.canPullEnd() && mHasMoreData && !isRefreshing();
	}

	final void startRefreshing(int end, boolean callListener) {
		mRefreshing = end;
		if (end == START) {
			mFooter.hide();
			mHeader.showRefreshing(mLoadingHeight);
		} else {
			mHeader.hide();
			mFooter.showRefreshing(mLoadingHeight);
		}
		if (callListener && mOnRefreshListener != null) {
			if (end == START) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void detectPull(MotionEvent ev) {
		if (isRefreshing()) {
			return;
		}
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mMode.canPullStart() && isReadyForPullStart()) {
				mPulling = START;
			} else if (dy < 0 && canLoadFromEnd() && isReadyForPullEnd()) {
				mPulling = END;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE) {
				detectPull(ev);
			}
			break;
		}
		return mPulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch, e.g. an empty area: keep the gesture to see a pull.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulling = NONE;
			return !isRefreshing();
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE) {
				detectPull(ev);
			}
			if (mPulling != NONE) {
				int height = pulledHeight(ev, mPulling);
				(mPulling == START ? mHeader : mFooter).showPulled(height, height >= mLoadingHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != NONE) {
				int end = mPulling;
				mPulling = NONE;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulledHeight(ev, end) >= mLoadingHeight) {
					startRefreshing(end, true);
				} else {
					(end == START ? mHeader : mFooter).hide();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private int pulledHeight(MotionEvent ev, int end) {
		float dy = (ev.getY() - mInitialY) / FRICTION;
		return (int) Math.max(0, end == START ? dy : -dy);
	}

	/** The header or footer: a spinner and a line of text, zero high while hidden. */
	private static class LoadingBar extends LinearLayout {
		private ProgressBar mSpinner;
		private TextView mText;
		private String mPullLabel;
		private String mReleaseLabel;
		private String mRefreshingLabel;

		LoadingBar(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			mSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mSpinner.setIndeterminate(true);
			addView(mSpinner);
			mText = new TextView(context);
			mText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
			addView(mText);
			setVisibility(GONE);
		}

		void showPulled(int height, boolean releaseToRefresh) {
			mSpinner.setVisibility(GONE);
			mText.setText(releaseToRefresh ? mReleaseLabel : mPullLabel);
			setHeight(height);
		}

		void showRefreshing(int height) {
			mSpinner.setVisibility(VISIBLE);
			mText.setText(mRefreshingLabel);
			setHeight(height);
		}

		void hide() {
			setHeight(0);
		}

		private void setHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
			setVisibility(height > 0 ? VISIBLE : GONE);
		}
	}
}
