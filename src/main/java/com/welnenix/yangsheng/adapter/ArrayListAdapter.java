package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the app's list adapters: an ArrayList of items shown by the subclass's getView.
 * setList keeps the caller's list itself (later changes to it show after the next refresh) and
 * refreshes the views.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> mList = new ArrayList<T>();
	protected ListView mListView;

	public ArrayListAdapter(Context context) {
		mContext = context;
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

	public ArrayList<T> getList() {
		return mList;
	}

	public void setList(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Shows the array's items (copied into a new list).
	 */
	public void setList(T[] array) {
		if (array == null) {
			mList = null;
		} else {
			mList = new ArrayList<T>(Arrays.asList(array));
		}
		notifyDataSetChanged();
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
