/*
 * Fills a grid with one item_more cell per MoreItem, showing its icon and its name. A new cell
 * gets a ViewHolder stored as its tag, and a recycled cell takes that holder back, so findViewById
 * runs once per cell rather than on every call.
 */
package com.jx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.R;
import com.jx.bean.MoreItem;

import java.util.List;

/**
 * 
 * 更多适配器: one item_more cell per item, its icon over its name.
 * 
 */
public class MoreAdapter extends BaseArrayAdapter<MoreItem> {

	private LayoutInflater mInflater = null;

	public MoreAdapter(Context context, List<MoreItem> list) {
		super(context, list);
		// Built once from the context the base class stored.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_more, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Read straight from the base class's list, so position must be below its size.
		final MoreItem rowData = getList().get(position);

		viewHolder.mTextView.setText(rowData.getName());
		viewHolder.mImageView.setImageResource(rowData.getResId());

		return convertView;
	}

	public class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
	}
}
