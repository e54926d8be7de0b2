/*
 * Stand-in for MultiColumnPullToRefreshListView of the PinterestLikeAdapterView library
 * (com.huewu.pla.lib), which is not available to this build. A list in columns built in code: the
 * header views across the full width, then the adapter's items dealt in turn into two columns, all in
 * one vertical scroll. The items are built again when the adapter's data
 * changes. The app calls no refresh member of this view, so it has none.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnPullToRefreshListView extends PLA_AbsListView {

	private static final int COLUMN_COUNT = 2;

	private LinearLayout mHeaders;
	private LinearLayout mColumns;
	private ListAdapter mAdapter;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public MultiColumnPullToRefreshListView(Context context) {
		this(context, null);
	}

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaders = new LinearLayout(context);
		mHeaders.setOrientation(LinearLayout.VERTICAL);
		content.addView(mHeaders, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(mColumns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < COLUMN_COUNT; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	public void addHeaderView(View v) {
		mHeaders.addView(v);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillColumns();
	}

	private void fillColumns() {
		for (int i = 0; i < COLUMN_COUNT; i++) {
			((LinearLayout) mColumns.getChildAt(i)).removeAllViews();
		}
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			LinearLayout column = (LinearLayout) mColumns.getChildAt(i % COLUMN_COUNT);
			column.addView(mAdapter.getView(i, null, column));
		}
	}
}
