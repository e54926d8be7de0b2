/*
 * Stand-in for PullToRefreshExpandableListView of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which is not available to this build: an ExpandableListView with
 * pull to refresh and load-more at its end (see PullToRefreshBase and PullToRefreshAdapterViewBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
