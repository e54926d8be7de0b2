/*
 * Binds each UserItem of the inherited list to a two-text row showing its display name and
 * telephone number, and reuses recycled rows through a Holder stored as the row's tag.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.UserItem;

public class PhoneNumberAdapter extends ArrayListAdapter<UserItem> {

	private static final String TAG = "qiu";

	private LayoutInflater mLayoutInflater = null;
	/**
	 * holder is shared across getView calls and overwritten on each one, so it only points at the
	 * current row's views for the length of that call.
	 */
	private Holder holder = null;

	public PhoneNumberAdapter(Context context) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.phone_number_item,
					null);
			holder.mDoctorName = (TextView) convertView
					.findViewById(R.id.tv_doctor_name);
			holder.mPhotoNum = (TextView) convertView
					.findViewById(R.id.tv_photo_num);
			// Storing the holder as the tag lets a recycled convertView skip inflation and both
			// findViewById lookups on later calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		UserItem item = getList().get(position);
		holder.mDoctorName.setText(item.getShowName());
		holder.mPhotoNum.setText(item.getTelephone());

		return convertView;
	}

	private static class Holder {
		TextView mDoctorName;
		TextView mPhotoNum;
	}

}
