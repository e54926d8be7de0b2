package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the shop adapters that keep their own data: it holds the context and a layout
 * inflater for it. Subclasses supply getCount, getItem, getItemId and getView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public CustomBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}
}
