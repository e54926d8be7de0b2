/*
 * Stand-in for PullToRefreshScrollView of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which is not available to this build: a ScrollView with pull to
 * refresh at its top and bottom (see PullToRefreshBase). A child declared inside it in a layout goes into
 * the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		if (child == null) {
			return true;
		}
		return view.getScrollY() >= child.getHeight() - (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
	}
}
