/*
 * Shows each NormalItem's name in an item_normal row. The row's TextView is looked up once and
 * kept in a ViewHolder tag, so recycled rows skip findViewById.
 */
package com.jx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.R;
import com.jx.bean.NormalItem;

import java.util.List;

/**
 * 
 * 常见症状适配器: one item_normal row per item, showing its name.
 * 
 */
public class NormalAdapter extends BaseArrayAdapter<NormalItem> {

	private LayoutInflater mInflater = null;

	public NormalAdapter(Context context, List<NormalItem> list) {
		super(context, list);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_normal, null);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getList() is the same list getCount sizes, so positions from the list view stay in
		// range.
		final NormalItem rowData = getList().get(position);

		viewHolder.mTextView.setText(rowData.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView mTextView;
	}
}
