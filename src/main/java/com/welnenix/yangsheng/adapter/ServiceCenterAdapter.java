/*
 * Shows a supplied string array as rows of service names by implementing BaseAdapter directly. The
 * count is the array length, or zero for a null array, and each item and id is the array element
 * and its position.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class ServiceCenterAdapter extends BaseAdapter {

	private Context mContext = null;
	private String[] mDataList = null;
	private LayoutInflater mInflater = null;

	public ServiceCenterAdapter(Context context, String[] data) {
		this.mContext = context;
		this.mDataList = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.length;
	}

	@Override
	public Object getItem(int position) {
		// This indexes the array directly; with a null array the count is zero, so the list does
		// not request any position.
		return mDataList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.service_center_adapter, null);
			holder = new ViewHolder();
			holder.mServiceName = (TextView) convertView
					.findViewById(R.id.servicename);
			convertView.setTag(holder);
		}

		// The tag is read back on both paths, so a freshly inflated row and a recycled one are
		// bound the same way.
		holder = (ViewHolder) convertView.getTag();
		holder.mServiceName.setText(mDataList[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView mServiceName;
		ImageView mIcon;
	}

}
