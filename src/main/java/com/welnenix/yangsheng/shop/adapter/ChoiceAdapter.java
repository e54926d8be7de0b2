/*
 * getView and getDropDownView both go through bindView. They differ only in the platform layout
 * they inflate, so the closed spinner and its open list show the same names in list order.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.BaseTerms;

import java.util.ArrayList;

/**
 * Spinner adapter of payment or shipping options, showing each option's name in list order.
 */
public class ChoiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BaseTerms> mTerms;

	public ChoiceAdapter(Context context, ArrayList<BaseTerms> terms) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so the spinner has no options instead of failing in
		// getCount.
		mTerms = (terms == null ? new ArrayList<BaseTerms>() : terms);
	}

	@Override
	public int getCount() {
		return mTerms.size();
	}

	@Override
	public Object getItem(int position) {
		return mTerms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent,
				android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
		// Both platform spinner layouts have a TextView as their root, so a recycled view can be
		// cast and relabelled directly.
		TextView tv = (TextView) (convertView != null ? convertView
				: mInflater.inflate(layoutId, parent, false));
		tv.setText(mTerms.get(position).getName());
		return tv;
	}
}
