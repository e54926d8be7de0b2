/*
 * Shows each after-sales service type's name in a single-choice row, using the list handed over at
 * construction.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.ServiceType;

import java.util.ArrayList;

public class AfterSalesServiceAdatper extends ArrayListAdapter<ServiceType>{

	public AfterSalesServiceAdatper(Context ctx, ArrayList<ServiceType> opts) {
		super(ctx);
		setList(opts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.single_choice_item, null);
		}
		// Looked up on every call because no holder is kept; the row shows only the name.
		TextView tv = (TextView) convertView.findViewById(R.id.text_view);
		ServiceType opt = mList.get(position);
		tv.setText(opt.getName());
		return convertView;
	}

}
