/*
 * Wraps a NestedViewPager and a row of indicator dots in a RelativeLayout, and can advance pages
 * on a timer. setAdater binds the adapter to the pager, resets the index to 0 and builds one dot
 * per page. The inner page listener then moves the lit dot, keeps mCurrentIndex in step and
 * forwards every event to an optional outside listener. Auto-play is a single delayed Runnable on
 * mHandler: start() posts it, a drag cancels it, and each return to idle posts it again, so the
 * chain goes on as pages settle. With looping off, reaching the last page zeroes the interval,
 * which ends playback.
 */
package com.other.view;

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

import com.other.acupointEx.R;
import com.other.utils.PubFunc;

import java.util.List;

/**
 * 自己定义 Viewpager
 * 
 * 包含自动循环功能、可根据标志判断是否显示dots,修复嵌套viewpager滑动事件冲突的问题
 */
public class LoopViewPager extends RelativeLayout{
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private LinearLayout mDotsLayout = null;
	private PagerAdapter mAdapter;
	/**
	 * Holds one dot per adapter page, indexed like the pages; only the dot at mCurrentIndex is
	 * left enabled.
	 */
	private ImageView[] mDots;	//下标点
	
	private Handler mHandler = new Handler();
	
	/**
	 * Mirrors the pager's selected item. It is reset by setAdater, updated in onPageSelected, and
	 * read by the Runnable and setCurrentDot.
	 */
	private int mCurrentIndex;//当前current item下标
	private boolean mbLoop = true;//是否循环
	/**
	 * A value of 0 or less makes start() post nothing.
	 */
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;//播放间隔
	private static final int DEFAULT_TIME_INTERVAL = 3000;
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
	
	public LoopViewPager(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	private void initView(){

		// NestedViewPager decides on each move whether the parent may take over the gesture, so
		// this pager can sit inside another scrolling container.
		mViewPager = new NestedViewPager(mContext);
		mDotsLayout = new LinearLayout(mContext);

		LayoutParams lpPager = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(lpPager);
		mViewPager.setAnimationCacheEnabled(true);
		// Registered once here. Outside listeners are set through setOnPageChangeListener and
		// called from this inner listener, so they never replace the dot and auto-play handling.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		LayoutParams lpDots = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpDots.addRule(ALIGN_PARENT_BOTTOM);
		lpDots.addRule(CENTER_HORIZONTAL);
		int bottom = PubFunc.dipToPixels(mContext, 10);
		lpDots.setMargins(0, 0, 0, bottom);
		mDotsLayout.setLayoutParams(lpDots);		
		// Stays hidden until initDots builds dots for a non-empty adapter.
		mDotsLayout.setVisibility(View.INVISIBLE);
		
		addView(mViewPager);
		addView(mDotsLayout);
	}
	
	/*设置dots*/
	private void initDots(){
		int NUM = mAdapter == null ? 0 : mAdapter.getCount();
		mDotsLayout.removeAllViews();
		mDots = new ImageView[NUM];
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int left = PubFunc.dipToPixels(mContext, 5);
		lp.setMargins(left, 0, 0, 0);
		for(int i=0; i<NUM; i++){
			ImageView dot = new  ImageView(mContext);
			dot.setBackgroundResource(R.drawable.pager_dot);
			dot.setLayoutParams(lp);
			dot.setEnabled(false);
			mDotsLayout.addView(dot);
			mDots[i] = dot;
		}
		
		// mCurrentIndex must be in range here; setAdater resets it to 0 and calls this only when
		// the count is above zero, so dot 0 is lit. Building the dots also makes them visible,
		// overriding an earlier setShowDots(false).
		mDots[mCurrentIndex].setEnabled(true);
		setShowDots(true);
	}
	
	/**
	 * Must run before mCurrentIndex is updated, because it uses the old index to switch off the
	 * previously lit dot; moving from 1 to 2 disables dot 1, then enables dot 2.
	 */
	private void setCurrentDot(int position){
		mDots[mCurrentIndex].setEnabled(false);
		mDots[position].setEnabled(true);
	}
	
	/*开始播放*/
	public void start(){
		// Needs at least two pages and a positive interval. Removing any pending callback first
		// keeps only one run queued, so repeated start() calls don't shorten the delay.
		if(mAdapter != null && mAdapter.getCount() > 1 && mTimeInterval > 0 ){
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, mTimeInterval);
		}
	}
	
	/*停止播放*/
	public void stop(){
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * 设置时间间隔
	 * @param ti milliseconds 小于等于0为永久
	 */
	public void setTimeInterval(int ti){
		// Takes effect at the next start(); a run that is already posted keeps its old delay.
		mTimeInterval = ti;
	}
	
	/*是否显示下标点dots*/
	public void setShowDots(boolean b){
		if(b){
			mDotsLayout.setVisibility(View.VISIBLE);
		}else{
			mDotsLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setLoop(boolean b){
		mbLoop = b;
	}
	
	/**
	 * 设置Adapter
	 * @param adaper
	 */
	public void setAdater(PagerAdapter adaper){
		mAdapter = adaper;
		mViewPager.setAdapter(adaper);
		//初始化 mCurrentIndex 和 dots
		mViewPager.setCurrentItem(0);
		// Set directly so that initDots lights dot 0 even if no page-selected event arrives for
		// item 0.
		mCurrentIndex = 0;
		if(adaper.getCount()>0){
			initDots();
		}
	}
	
	public int getCurrentIndex(){
		return mCurrentIndex;
	}
	
	public void setCurrentPage(int index){
		mViewPager.setCurrentItem(index);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l){
		mOnPageChangeListener = l;
	}
	/**
	 * 返回子ViewPager
	 * @return
	 */
	public ViewPager getViewPager(){
		return mViewPager;
	}
	/**
	 * 删除子View 和 dot
	 */
	public void clearDots() {
		if (mDotsLayout != null) {
			mDotsLayout.removeAllViews();
		}
	}
	
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			// current item 下标 +1
			if(mAdapter == null || mAdapter.getCount() == 0){
				return;
			}
			// Wraps to the first page after the last: with 3 pages, index 2 gives (2+1)%3 = 0. The
			// Runnable doesn't repost itself; the next post comes from start() when the scroll
			// this triggers returns to idle.
			int newIdx = (mCurrentIndex+1)%mAdapter.getCount();
			
			mViewPager.setCurrentItem(newIdx);
		}
	};
	
	/*当滑动状态改变时调用:end 停止播放 start 重新播放*/
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			//移动下标
			setCurrentDot(position);
			
			mCurrentIndex = position;
			
			// With looping off, reaching the last page (index 3 of 4 pages) sets the interval to
			// 0, so the later idle-state start() posts nothing. Playback resumes only after
			// setTimeInterval is given a positive value.
			if(!mbLoop&&mCurrentIndex>=mAdapter.getCount()-1){
				mTimeInterval = 0;
				stop();
			}
			if(mOnPageChangeListener != null ){
				mOnPageChangeListener.onPageSelected(position);
			}
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if(mOnPageChangeListener != null ){
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// A user drag cancels the pending advance. When any scroll, dragged or automatic, ends
			// in idle, the timer restarts with a full interval.
			if(state == ViewPager.SCROLL_STATE_DRAGGING){
				stop();
			}else if (state == ViewPager.SCROLL_STATE_IDLE){
				start();
			}
			
			if(mOnPageChangeListener != null ){
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
	
	/*adapter*/
	private class MyPagerAdapter extends PagerAdapter{  

		/**
		 * Pages served by this adapter, one view per position; getCount returns its size.
		 */
		public List<View> mListViews;  
		  
	    public MyPagerAdapter(List<View> mListViews) {  
	        this.mListViews = mListViews;  
	    }  

	    @Override  
	    public void destroyItem(View container, int position, Object object) {   
	        ((NestedViewPager)container).removeView(mListViews.get(position));
	    }  

	    @Override  
	    public void finishUpdate(View arg0) {  
	          
	    }  

	    @Override  
	    public int getCount() {              
	        return mListViews.size();  
	    }  

	    /**
	     * Adds the stored view at index 0 of the container and returns the view itself as the page
	     * key, so isViewFromObject compares by identity and destroyItem removes the same view. The
	     * casts require the container to be a NestedViewPager.
	     */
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
	        // No state is saved, and restoreState ignores its input, so pages always come from
	        // mListViews.
	        return null;  
	    }

	    @Override  
	    public void startUpdate(View container) {  
	          
	    }
	}  
}
