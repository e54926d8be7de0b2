/*
 * Stand-in for PullToRefreshGridView of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which is not available to this build: a GridView with pull to
 * refresh and load-more at its end (see PullToRefreshBase and PullToRefreshAdapterViewBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Grid attributes of the layout (numColumns, spacing, ...) apply to the grid; the id stays on the widget.
		GridView gridView = new GridView(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}
}
