/*
 * Shows a list of page views in a pager that advances on a timer, with optional dot indicators
 * pinned at the bottom center. setViewList installs the adapter, resets to page 0 and builds one
 * dot per page, and start posts one delayed step to the next page. The internal page listener
 * moves the enabled dot and records the index. When scrolling goes idle it calls start again, so
 * each automatic or swiped move schedules the next one. Dragging cancels the pending step, and an
 * external listener receives every pager callback after this handling.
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

public class TimerViewPager extends RelativeLayout {

	private static final int DEFAULT_TIME_INTERVAL = 3000;
	
	private Context mContext = null;
	private NestedViewPager mViewPager = null;
	private LinearLayout mDotsLayout = null;
	private List<View> mViewList = null;
	private ImageView[] mDots;
	private int mCurrentIndex;
	
	/**
	 * Created on the constructing thread, so the timed step runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	private boolean mbLoop = true;
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Wraps from the last page to the first: with 3 pages, index 2 gives (2 + 1) % 3 = 0.
			// The runnable does not repost itself; the next step comes from start once the scroll
			// goes idle.
			int index = (mCurrentIndex + 1) % mViewList.size();
			
			mViewPager.setCurrentItem(index);
		}
	};
	
	public TimerViewPager(Context context) {
		super(context);
		
		mContext = context;
		
		initView();
	}

	public TimerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		mContext = context;
		
		initView();
	}
	
	private void initView() {
		
		mViewPager = new NestedViewPager(mContext);
		mDotsLayout = new LinearLayout(mContext);
		
		LayoutParams lpPager = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(lpPager);
		mViewPager.setAnimationCacheEnabled(true);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	
		LayoutParams lpDots = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpDots.addRule(ALIGN_PARENT_BOTTOM);
		lpDots.addRule(CENTER_HORIZONTAL);
		// The dot row sits 10dp above the bottom edge and stays invisible until setShowDots(true).
		int bottom = PubFunc.dipToPixels(mContext, 10);
		lpDots.setMargins(0, 0, 0, bottom);
		mDotsLayout.setLayoutParams(lpDots);
		mDotsLayout.setVisibility(View.INVISIBLE);
		
		addView(mViewPager);
		addView(mDotsLayout);
		
	}
	
	private void initDots() {
		
		int NUM = mViewList.size();
		mDots = new ImageView[NUM];
		
		// One params object is shared by every dot, giving each a 5dp left margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int left = PubFunc.dipToPixels(mContext, 5);
		lp.setMargins(left, 0, 0, 0);
		
		mDotsLayout.removeAllViews();
		for (int i = 0; i < NUM; i++) {
			ImageView v = new ImageView(mContext);
			v.setBackgroundResource(R.drawable.pager_dot);
			v.setLayoutParams(lp);
			v.setEnabled(false);
			mDotsLayout.addView(v);
			mDots[i] = v;
		}
		
		// Enables the dot for mCurrentIndex, which setViewList resets to 0 before this runs.
		if (NUM > 0) {
			mDots[mCurrentIndex].setEnabled(true);
		}
		
	}
	
	private void setCurrentDot(int position) {
		
		// Must run before mCurrentIndex is updated, because it disables the dot at the old index.
		mDots[mCurrentIndex].setEnabled(false);
		mDots[position].setEnabled(true);
		
	}
	
	public void start() {
		
		// Does nothing with fewer than two pages or a non-positive interval. Removing first keeps
		// at most one step pending.
		if (mViewList != null && mViewList.size() > 1 && mTimeInterval > 0) {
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
			mDotsLayout.setVisibility(View.VISIBLE);
		} else {
			mDotsLayout.setVisibility(View.INVISIBLE);
		}
		
	}
	
	public void setLoop(boolean loop) {
		
		mbLoop = loop;
		
	}
	
	public void setViewList(List<View> list) {
		
		mViewList = list;
		
		mViewPager.setAdapter(new MyPagerAdapter(mViewList));// 设置适配器
		mViewPager.setCurrentItem(0);
		mCurrentIndex = 0;
		
		// Dots are built only for a non-null list.
		if (mViewList != null) {
			initDots();
		}
		
	}
	
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	public void setCurrentPage(int index) {
		
		mViewPager.setCurrentItem(index);
		
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		
		mOnPageChangeListener = l;
		
	}
	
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
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			
			setCurrentDot(position);
			mCurrentIndex = position;
			
			// With looping off, reaching the last page zeroes the interval, so later start calls
			// do nothing until setTimeInterval sets a positive value.
			if (mbLoop == false && mCurrentIndex >= mViewList.size() - 1) {
				mTimeInterval = 0;
				stop();
			}
			
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
			// Stopping on drag keeps a pending step from moving the page under the finger. Going
			// idle restarts the full interval from the page now shown.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// 手势滑动
				stop();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				// 空闲
				start();
			}
			
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
			
		}
		
	}

}
