/*
 * Runs a pull-down refresh and an end-of-list load from the list's own touch and scroll events.
 * onScroll records the first and last visible positions and the item count. onTouchEvent uses them
 * to start a pull only at the top, and onScrollStateChanged uses them to load at the bottom. A
 * pull moves mHeadState from DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING:
 * changeHeaderViewByState redraws the bar, while the header's top padding follows the finger.
 * mHeadState and mIsLoading keep the two jobs apart, so neither starts while the other runs, and
 * each stays on until the owner calls its complete method.
 */
package com.other.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.other.acupointEx.R;
import com.other.view.LoopViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The news list: a ListView whose header (pull_to_refresh_head) holds the pull-down refresh
 * bar above the top picture and the top-news pager, and whose footer (pull_to_refresh_load_more)
 * loads the next page. Pulling the list down past the bar's height and letting go calls
 * OnRefreshListener.onRefresh; reaching the footer (or tapping it, without auto load) calls
 * OnLoadMoreListener.onLoadMore. The owner ends each with onRefreshComplete / onLoadMoreComplete.
 * The header is the list's position 0, so the adapter's items start at position 1.
 */
public class Pull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "Pull2RefreshListView";

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** the pull distance counts this many times the finger's way */
	private static final int RATIO = 3;

	/**
	 * The header states; mHeadState holds one of them, and changeHeaderViewByState draws each one.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LayoutInflater mInflater;

	private LinearLayout mHeadView;
	private View mHeadContentLayout;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private ImageView mTopImageView;
	private LoopViewPager mLoopViewPager;
	/**
	 * The measured height of the refresh bar. The header's top padding runs from minus this (bar
	 * hidden) to 0 (bar fully shown), and a pull of at least this much arms the release.
	 */
	private int mHeadContentHeight;

	private View mEndRootView;
	private ProgressBar mEndLoadProgressBar;
	private TextView mEndLoadTipsTextView;

	private RotateAnimation mArrowAnim;
	private RotateAnimation mArrowReverseAnim;

	private int mHeadState = DONE;
	/**
	 * True once a gesture that began with position 0 visible has fixed mStartY; only such a
	 * gesture moves the header, and ACTION_UP or ACTION_CANCEL clears it.
	 */
	private boolean mIsRecored = false;
	private int mStartY;
	/**
	 * Set when the pull reaches RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays
	 * the reverse arrow turn once.
	 */
	private boolean mIsBack = false;
	/**
	 * Kept by onScroll; the positions count the header and footer as well as the adapter's rows.
	 */
	private int mFirstItemIndex = 0;
	private int mLastItemIndex = 0;
	private int mCount = 0;

	/**
	 * True from startLoadMore until onLoadMoreComplete; meanwhile no second load and no refresh
	 * starts.
	 */
	private boolean mIsLoading = false;

	/**
	 * Both jobs are off until the owner turns them on. Without setCanRefresh(true) and a refresh
	 * listener, onTouchEvent hands every event straight to ListView.
	 */
	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mIsAutoLoadMore = true;
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	private boolean mIsDoRefreshOnUIChanged = false;

	private String mLabel = "";

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public Pull2RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public Pull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Pull2RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		initHeadView();
		initEndView();
		initAnimations();
		// The list is its own scroll listener; another listener set later replaces it and stops
		// both the position bookkeeping and the auto load.
		setOnScrollListener(this);
	}

	private void initHeadView() {
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_head, null);
		mHeadContentLayout = mHeadView.findViewById(R.id.head_contentLayout);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mTopImageView = (ImageView) mHeadView.findViewById(R.id.top_news_image);
		mLoopViewPager = (LoopViewPager) mHeadView.findViewById(R.id.loop_header);

		// The bar is measured before any layout, so its height is known in time to hide it behind
		// a negative padding.
		measureView(mHeadContentLayout);
		mHeadContentHeight = mHeadContentLayout.getMeasuredHeight();
		// the refresh bar sits above the top of the list until it is pulled down
		mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// not selectable: item clicks come only from the adapter's rows
		addHeaderView(mHeadView, null, false);
		mHeadState = DONE;
	}

	private void initEndView() {
		mEndRootView = mInflater.inflate(R.layout.pull_to_refresh_load_more, null);
		mEndLoadProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		mEndRootView.setVisibility(View.GONE);
		mEndRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap loads only under the same conditions as the auto load; a tap during a load
				// or refresh is ignored.
				if (mCanLoadMore && !mIsLoading && mHeadState != REFRESHING) {
					startLoadMore();
				}
			}
		});
		addFooterView(mEndRootView, null, false);
	}

	private void initAnimations() {
		// A half turn about the arrow's centre; setFillAfter keeps the arrow turned once the
		// animation ends.
		mArrowAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowAnim.setInterpolator(new LinearInterpolator());
		mArrowAnim.setDuration(250);
		mArrowAnim.setFillAfter(true);

		mArrowReverseAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowReverseAnim.setInterpolator(new LinearInterpolator());
		mArrowReverseAnim.setDuration(200);
		mArrowReverseAnim.setFillAfter(true);
	}

	/**
	 * Measures a view that is not attached yet. The width comes from its layout params against a
	 * zero parent size. The height is exact only for a fixed size: MATCH_PARENT and WRAP_CONTENT
	 * are negative, so they fall to an unbounded spec and the content decides.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** A name for this list, shown in its log lines. */
	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
	}

	public ImageView getTopImageView() {
		return mTopImageView;
	}

	public LoopViewPager getLoopViewPager() {
		return mLoopViewPager;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/** Shows the footer and lets the end of the list load the next page. */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (mCanLoadMore) {
			mEndRootView.setVisibility(View.VISIBLE);
			showEndIdle();
		} else {
			mEndRootView.setVisibility(View.GONE);
		}
	}

	/** true: reaching the footer loads; false: the footer must be tapped. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mIsAutoLoadMore = autoLoadMore;
		// During a load the footer keeps its loading text; the new mode shows from
		// onLoadMoreComplete.
		if (!mIsLoading) {
			showEndIdle();
		}
	}

	/** After a refresh the list scrolls back to its top. */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mIsMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/** The list refreshes by itself when it is laid out anew (when it is first shown). */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mIsDoRefreshOnUIChanged = doRefresh;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change with both sides above zero queues one refresh. post runs it after the
		// layout pass, and startRefresh drops it if a refresh or load has begun by then.
		if (mIsDoRefreshOnUIChanged && w > 0 && h > 0 && mHeadState != REFRESHING) {
			post(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: 3 visible from position 2 of 5 gives a last index of 4, the footer.
		mFirstItemIndex = firstVisibleItem;
		mLastItemIndex = firstVisibleItem + visibleItemCount - 1;
		mCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// mCount > 2 needs at least one row besides the header and footer, and mLastItemIndex ==
		// mCount - 1 means the footer is on screen. The check runs only when scrolling comes to
		// rest.
		if (mCanLoadMore && mIsAutoLoadMore && scrollState == SCROLL_STATE_IDLE
				&& mCount > 2 && mLastItemIndex == mCount - 1 && !mIsLoading
				&& mHeadState != REFRESHING) {
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanRefresh && mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture counts for the pull only if it starts, or in ACTION_MOVE first moves,
				// while position 0 (the header) is the first one visible.
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mHeadState != REFRESHING && !mIsLoading) {
					// Letting go before the bar is fully out just hides it again; only
					// RELEASE_TO_REFRESH calls the listener.
					if (mHeadState == PULL_TO_REFRESH) {
						mHeadState = DONE;
						changeHeaderViewByState();
					} else if (mHeadState == RELEASE_TO_REFRESH) {
						mHeadState = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				mIsRecored = false;
				mIsBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					mStartY = tempY;
				}
				if (mHeadState != REFRESHING && mIsRecored && !mIsLoading) {
					// Example: a finger down at y 100 and now at 400 gives (400 - 100) / 3 = 100.
					// With a bar 80 high, that arms RELEASE_TO_REFRESH and sets a top padding of
					// 100 - 80 = 20, so 20 pixels of space show above the whole bar.
					int offset = (tempY - mStartY) / RATIO;
					if (mHeadState == RELEASE_TO_REFRESH) {
						// Keeps position 0 at the top while the bar is dragged, so the list does
						// not scroll away under the finger.
						setSelection(0);
						if (offset < mHeadContentHeight && offset > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == PULL_TO_REFRESH) {
						setSelection(0);
						if (offset >= mHeadContentHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == DONE) {
						// From DONE only a downward move starts a pull; an upward one leaves the
						// list to scroll normally.
						if (offset > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
						mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Every event still reaches ListView, so scrolling and clicks go on working around the
		// pull handling.
		return super.onTouchEvent(event);
	}

	/**
	 * REFRESHING shows the bar fully (padding 0) and DONE hides it again. The two pulling states
	 * leave the padding to onTouchEvent and change only the arrow and the texts.
	 */
	private void changeHeaderViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mArrowAnim);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			if (mIsBack) {
				// coming back from "release to refresh": the arrow turns down again
				mIsBack = false;
				mArrowImageView.startAnimation(mArrowReverseAnim);
			}
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
		default:
			mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** Starts a refresh from code, as a pull would; nothing happens while one runs. */
	private void startRefresh() {
		if (!mCanRefresh || mRefreshListener == null || mHeadState == REFRESHING || mIsLoading) {
			return;
		}
		mHeadState = REFRESHING;
		changeHeaderViewByState();
		// Scrolls back so the freshly shown bar is in view, but only when the list has positions.
		if (getCount() > 0) {
			setSelection(0);
		}
		onRefresh();
	}

	private void onRefresh() {
		Log.d(TAG, mLabel + " refresh");
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/** Ends a refresh: hides the bar and notes the time of this update. */
	public void onRefreshComplete() {
		// The time is formatted to the minute in the device's default locale.
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mHeadState = DONE;
		changeHeaderViewByState();
		if (mIsMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/**
	 * Without a listener nothing changes and mIsLoading stays false. Once it is set, only
	 * onLoadMoreComplete clears it, and until then no load or refresh starts.
	 */
	private void startLoadMore() {
		if (mLoadMoreListener == null) {
			return;
		}
		Log.d(TAG, mLabel + " load more");
		mIsLoading = true;
		mEndLoadProgressBar.setVisibility(View.VISIBLE);
		mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		mLoadMoreListener.onLoadMore();
	}

	/** Ends a load-more: the footer waits for the next one. */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		showEndIdle();
	}

	/**
	 * The footer's resting look: the spinner is hidden and the text matches the auto-load or tap
	 * mode.
	 */
	private void showEndIdle() {
		mEndLoadProgressBar.setVisibility(View.GONE);
		if (mIsAutoLoadMore) {
			mEndLoadTipsTextView.setText(R.string.p2refresh_end_load_more);
		} else {
			mEndLoadTipsTextView.setText(R.string.p2refresh_end_click_load_more);
		}
	}
}
