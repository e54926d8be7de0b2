package com.welnenix.yangsheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.welnenix.yangsheng.util.MyLog;

import java.lang.reflect.Field;

/**
 * Scroller that pages a ViewPager in a fixed time instead of a distance-based one.
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Puts this scroller in place of the pager's own one (ViewPager.mScroller).
	 */
	public void link(ViewPager viewPager, int duration) {
		mDuration = duration;
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			MyLog.logException(e);
		}
	}

	public void setDuration2(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
