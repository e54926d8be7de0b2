/*
 * Binds each InfoItem of the adapter's list to a row with a remote picture and three text fields.
 * A row is inflated only when none is recycled, and its views are cached in a holder kept as the
 * row's tag. The picture gets the item's URL and cache path together with the row position and the
 * adapter's list view.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.view.RemoteImageView;

/**
 * The health-info list: picture, title, date and how often the article was read.
 */
public class HealthInfoItemAdapter extends ArrayListAdapter<InfoItem> {

	private LayoutInflater mInflater = null;

	public HealthInfoItemAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.health_info_item, null);
			holder = new ViewHolder();
			holder.mImage = (RemoteImageView) convertView.findViewById(R.id.hi_image);
			// This is set only when the row is inflated; a recycled row is not given it again.
			holder.mImage.setDefaultImage(R.drawable.defuat_load_pic);
			holder.mTitle = (TextView) convertView.findViewById(R.id.hi_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.hi_date);
			holder.mReadCnt = (TextView) convertView.findViewById(R.id.hi_read_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InfoItem item = getItem(position);
		holder.mTitle.setText(item.getTitle());
		holder.mDate.setText(item.getCreateTime());
		// The click count is passed as the format argument of the read_cnt string resource.
		holder.mReadCnt.setText(mContext.getString(R.string.read_cnt, item.getClickNum()));
		// Unlike the text fields, the picture is handed the position and list view along with its
		// two item values.
		holder.mImage.setImageUrl(item.getImgUrl(), item.getImageCachePath(), position, getListView());
		return convertView;
	}

	private class ViewHolder {
		RemoteImageView mImage;
		TextView mTitle;
		TextView mDate;
		TextView mReadCnt;
	}
}
