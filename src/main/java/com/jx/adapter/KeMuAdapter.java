/*
 * Binds each KeMuItem's name and icon into a grid cell and, when given a GridView, sizes the cells
 * to fill it. The grid uses cloumCount columns and ceil(count / cloumCount) rows, and each cell
 * gets the grid's height divided by the rows and its width divided by the columns. Sizes are
 * computed in the constructor and again after every notifyDataSetChanged. getView applies them
 * only once itemHeight is positive, so without a grid, with an empty list, or with a grid not yet
 * laid out (height 0), cells keep the layout's own size.
 */
package com.jx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.R;
import com.jx.bean.KeMuItem;

import java.util.List;

/**
 * 
 * 科目适配器
 * 
 */
public class KeMuAdapter extends BaseArrayAdapter<KeMuItem> {

	private LayoutInflater mInflater = null;
	private GridView mGridView;
	/**
	 * Serves as the divisor for both the row count and the cell width.
	 */
	private int cloumCount = 3;
	private int lineCount;
	private int itemHeight;
	private int itemWidth;

	public KeMuAdapter(Context context, List<KeMuItem> list, GridView gridView) {
		super(context, list);
		mInflater = LayoutInflater.from(mContext);
		this.mGridView = gridView;
		calItemWidthAndHeight();
	}

	public KeMuAdapter(Context context, List<KeMuItem> list) {
		this(context, list, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		AbsListView.LayoutParams params = null;

		if (itemHeight > 0) {
			params = new AbsListView.LayoutParams(itemWidth, itemHeight);
		}
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflated without a parent; size comes from the explicit layout params set below,
			// when available.
			convertView = mInflater.inflate(R.layout.item_kemu, null);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.kemu_name);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Applied to recycled views as well, so cells reused after a recount get the new size.
		if (params != null) {
			convertView.setLayoutParams(params);
		}

		final KeMuItem rowData = getList().get(position);

		viewHolder.mTextView.setText(rowData.getName());
		viewHolder.mImageView.setImageResource(rowData.getResId());

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Recomputed after super so the sizes follow the new getCount for the views the grid
		// rebuilds.
		calItemWidthAndHeight();
	}

	/**
	 * 
	 * 计算Item的高度和宽度
	 * 
	 */
	private void calItemWidthAndHeight() {
		if (mGridView != null) {
			int count = getCount();
			// An empty list returns before dividing by a zero lineCount and leaves the previous
			// sizes untouched.
			if (count == 0) {
				return;
			}
			// Ceiling division, for example 6 items give 2 rows, while 7 items give 7 / 3 + 1 = 3
			// rows; a 600 px high, 300 px wide grid then yields 200 px by 100 px cells.
			if (count % cloumCount == 0) {
				lineCount = count / cloumCount;
			} else {
				lineCount = count / cloumCount + 1;
			}
			// Integer division drops leftover pixels, so the cells can fall slightly short of the
			// grid's full size.
			itemHeight = mGridView.getHeight() / lineCount;
			itemWidth = mGridView.getWidth() / cloumCount;
		}
	}

	public class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
	}
}
