/*
 * An auto-advancing carousel made of a pager that fills the view and a row of indicator dots
 * centred at the bottom. setAdater installs the adapter and builds one dot per page; start then
 * posts a delayed step to the next page, wrapping by the page count. The page-change listener
 * restarts the timer whenever scrolling settles, so the carousel keeps cycling until it is dragged
 * or stopped. With looping off it also halts on the last page. mCurrentIndex tracks the selected
 * page and its dot, and every event is forwarded to the caller's listener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.PubFunc;

import java.util.List;

public class LoopViewPager extends RelativeLayout {
    
	private static final int DEFAULT_TIME_INTERVAL =  3000;
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private LinearLayout mDotsLayout = null;
	private PagerAdapter mAdapter;
	private ImageView[] mDots;
	private int mCurrentIndex;
	/**
	 * Bound to the constructing thread's looper, normally the main thread, so the steps run there.
	 */
	private Handler mHandler = new Handler();
	private boolean mbLoop = true;
	/**
	 * Milliseconds between steps; a value of zero or less makes start do nothing.
	 */
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;
	private ViewPager.OnPageChangeListener mOnPageChangeListener =  null;
	
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter == null || mAdapter.getCount() == 0){
				return;
			}
			// Wraps past the last page, e.g. with 4 pages index 3 steps to (3+1)%4 = 0.
			int index = (mCurrentIndex + 1) % mAdapter.getCount();
			mViewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * @param context Current context of this view
	 */
	public LoopViewPager(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
    /**
     * @param context Current context of this view
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView() {
		mViewPager = new NestedViewPager(mContext);
		mDotsLayout = new LinearLayout(mContext);
		
		RelativeLayout.LayoutParams lpPager = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mViewPager.setLayoutParams(lpPager);
		mViewPager.setAnimationCacheEnabled(true);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		RelativeLayout.LayoutParams lpDots = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpDots.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpDots.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A 10 dp bottom margin converted to pixels for the screen density.
		int bottom = PubFunc.dipToPixels(mContext, 10);
		lpDots.setMargins(0, 0, 0, bottom);
		mDotsLayout.setLayoutParams(lpDots);
		// Kept hidden until initDots has built the dots.
		mDotsLayout.setVisibility(INVISIBLE);
		
		addView(mViewPager);
		addView(mDotsLayout);
	}
	
	private void initDots() {		
		// setAdater calls this only when the count is above zero, which mDots[mCurrentIndex] below
		// needs.
		int NUM = (mAdapter == null) ? 0 : mAdapter.getCount();
		mDots = new ImageView[NUM];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int left = PubFunc.dipToPixels(mContext, 5);
		lp.setMargins(left, 0, 0, 0);
		for (int i = 0; i < NUM; ++i) {
			ImageView v = new ImageView(mContext);
			v.setBackgroundResource(R.drawable.pager_dot);
			v.setLayoutParams(lp);
			v.setEnabled(false);
			// Dots are appended to any children already there; clearDots removes earlier ones.
			mDotsLayout.addView(v);
			mDots[i] = v;
		}
		
		mDots[mCurrentIndex].setEnabled(true);
		setShowDots(true);
	}
	
	private void setCurrentDot(int position) {
		// Must run before mCurrentIndex is updated, since it switches off the old dot by its old
		// index.
		mDots[mCurrentIndex].setEnabled(false);
		mDots[position].setEnabled(true);
	}
	
	public void start() {	
		// Does nothing with one page or a non-positive interval; removing callbacks first keeps at
		// most one step pending.
		if (mAdapter != null && mAdapter.getCount() > 1 && mTimeInterval > 0) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, mTimeInterval);
		}
	}
	
	public void stop() {
		mHandler.removeCallbacks(mRunnable);
	}
	
	public void setTimeInterval(int interval) {
		mTimeInterval = interval;
	}
	
	public void setShowDots(boolean show) {
		if (show) {
			mDotsLayout.setVisibility(VISIBLE);
		} else {
			mDotsLayout.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * With looping off, reaching the last page sets the interval to zero, so start does nothing
	 * until setTimeInterval is called again.
	 */
	public void setLoop(boolean loop) {
	    mbLoop = loop;
	}
	
	/**
	 * Resets to page 0 and builds the dots, but auto-advance only begins once start is called.
	 */
	public void setAdater(PagerAdapter adaper) {
		mAdapter = adaper;
		mViewPager.setAdapter(adaper);
		mViewPager.setCurrentItem(0);
		mCurrentIndex = 0;
		if (adaper.getCount() > 0) {
		    initDots();
		}
	}
	
	public int getCurrentIndex() {
	    return mCurrentIndex;
	}
	
	public void setCurrentPage(int index) {
	    // Goes through the pager, so the listener updates the index and the dots.
	    mViewPager.setCurrentItem(index);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		mOnPageChangeListener = l;
	}
	
	/**
	 * Adapter over a fixed list of page views that adds a view to the container when its page is
	 * created and removes it when the page is destroyed. The view itself is the page key, which
	 * isViewFromObject checks by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((NestedViewPager)container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((NestedViewPager)container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Idle also follows each automatic step, and that is what keeps the auto-advance going.
		 */
		public void onPageScrollStateChanged(int state) {	
			// pause auto-scrolling while the user drags, resume when idle
			if (state == ViewPager.SCROLL_STATE_DRAGGING)
				stop();
			else if (state == ViewPager.SCROLL_STATE_IDLE)
				start();
			// Forwarded after this view has updated its own timer.
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		public void onPageSelected(int position) {
			// The dot is moved before mCurrentIndex changes, as setCurrentDot needs the old index.
			setCurrentDot(position);
			mCurrentIndex = position;
			// A zero interval also turns the start from the following idle state into a no-op, so
			// the carousel stays on the last page.
			if (!mbLoop && mCurrentIndex >= mAdapter.getCount() - 1) {
				mTimeInterval = 0;
				stop();
			}
			
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}
		}
	}
	
	public ViewPager getViewPager() {
		return mViewPager;
	}


	public void clearDots() {
		if(null != mDotsLayout) {
			mDotsLayout.removeAllViews();
		}
	}
	
}
