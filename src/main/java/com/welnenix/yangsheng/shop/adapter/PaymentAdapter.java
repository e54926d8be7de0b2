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
 * List of payment types to choose from. Every row is a TextView holding the payment name, in the
 * order of the given list, so a clicked row's position indexes that list.
 */
public class PaymentAdapter extends BaseAdapter {
	private ArrayList<BaseTerms> mPaymentTypes;
	private LayoutInflater mInflater;

	public PaymentAdapter(ArrayList<BaseTerms> paymentTypes, Context context) {
		mPaymentTypes = (paymentTypes == null ? new ArrayList<BaseTerms>() : paymentTypes);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mPaymentTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaymentTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		tv.setText(mPaymentTypes.get(position).getName());
		return tv;
	}
}
