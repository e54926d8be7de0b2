/*
 * Stand-in for PLA_AbsListView of the PinterestLikeAdapterView library (com.huewu.pla.lib.internal),
 * which is not available to this build. The base of the column list MultiColumnPullToRefreshListView:
 * a vertical scrolling view, and the layout params its header views are given.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

public abstract class PLA_AbsListView extends ScrollView {

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
