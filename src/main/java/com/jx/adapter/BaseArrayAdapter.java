package com.jx.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the jx list and grid adapters: shows the caller's own list (not a copy), so a caller
 * that refills that list and calls notifyDataSetChanged sees the new items. Subclasses write
 * getView.
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public BaseArrayAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 0 when there is no list.
	 */
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}
}
