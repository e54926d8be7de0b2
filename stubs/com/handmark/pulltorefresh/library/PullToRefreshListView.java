/*
 * Stand-in for PullToRefreshListView of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which is not available to this build: a ListView with pull to
 * refresh and load-more at its end (see PullToRefreshBase and PullToRefreshAdapterViewBase). Like the
 * library's list, it holds an empty header row (where the library keeps its hidden loading view), so the
 * first item is at list position 1, as the app's click handlers count.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// List attributes of the layout (divider, selector, ...) apply to the list; the id stays on the widget.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}
}
