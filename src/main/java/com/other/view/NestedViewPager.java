/*
 * Tracks each touch gesture to decide whether this pager or its parent handles it, and reports
 * short taps. On down it asks the parent not to intercept. On each move, the step since the last
 * point goes through shouldHandleTouch; when that refuses, the parent may intercept and the event
 * is not passed to ViewPager. An up within 10 pixels of the down point on both axes counts as a
 * tap and calls the listener.
 */
package com.other.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/*
 * @function
 * 根据要处理的的滑动事件的触屏幕的角度,判断是否getParent().requestDisallowInterceptTouchEvent(true)
 */
public class NestedViewPager extends ViewPager
{
	static final String TAG = "NestedViewPager";
	private int mLastX = 0;  
	private int mLastY = 0; 
	/**
	 * Down position used only for tap detection; mLastX and mLastY track the previous move point
	 * instead.
	 */
	int firstx=1;
	int firsty=1;
	MyOnClickListener listener;
	public NestedViewPager(Context context)
	{
		super(context);
	}
	
	public NestedViewPager(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	// 根据滑动角度判断 是否应该拦截事件   
	private boolean shouldHandleTouch(int x,int y)  
	{  
		// Returns false, leaving the gesture to the parent, when swiping right on the first page,
		// swiping left on the last page, or when the step is more vertical than horizontal, such
		// as dx 3 with dy 8.
		if(this.getCurrentItem()==0&&x>0){
			return false;// 说明当前子ViewPager在第一页     ，并且继续向后滑动
		}else if(this.getCurrentItem()==this.getAdapter().getCount()-1&&x<0){
			return false;
		}else if(Math.abs(y) > Math.abs(x)){
			return false;  
		}else{
			return true;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x,y;
		int dx,dy;
		boolean result=false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstx=(int)e.getX();
			firsty=(int)e.getY();

			Log.d(TAG, "------ACTION_DOWN----");
			getParent().requestDisallowInterceptTouchEvent(true);//屏蔽父容器的touch事件，改由本ViewPager处理
			mLastX = (int) e.getX();  
			mLastY = (int) e.getY();  
			break;
		case MotionEvent.ACTION_UP:
			int lastx=(int) e.getX();
			int lasty=(int) e.getY();
			if(Math.abs(lastx-firstx)<=10&&Math.abs(lasty-firsty)<=10){
				myOnClick();
			}
			// 继续执行 ACTION_CANCEL 的处理
		case MotionEvent.ACTION_CANCEL:
			// Reached by both up and cancel; it releases the block on parent interception that was
			// set at down.
			getParent().requestDisallowInterceptTouchEvent(false);
			Log.d(TAG, "------ACTION_UP---");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "------ACTION_MOVE---currItem"+getCurrentItem());
			x = (int) e.getX();  
			y = (int) e.getY();  
			dx = x - mLastX;  
			dy = y - mLastY;  
			mLastX = x;  
			mLastY = y;  
			if(!shouldHandleTouch(dx, dy)){
				getParent().requestDisallowInterceptTouchEvent(false);
				Log.d(TAG, "------滑动事件不做处理---");
				// Returning false without calling super leaves this move to the parent.
				return result;
			}
			break;
		default:
			break;
		} 
		result = super.onTouchEvent(e);
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Records the down point here too, because onTouchEvent may not see the down when a child
		// view consumes it; the first move would otherwise be measured from a stale point.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = (int) e.getX();
			mLastY = (int) e.getY();
		}
		return super.onInterceptTouchEvent(e);
	}
	public void setMyOnClickListener(MyOnClickListener listener) {
		this.listener = listener;
	}
	public interface MyOnClickListener {
		public void onClick();
	}
	public void myOnClick(){
		if(listener != null){
			listener.onClick();
		}
	}
}
