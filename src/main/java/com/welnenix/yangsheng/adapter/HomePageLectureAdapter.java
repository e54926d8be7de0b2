/*
 * Fills the home-page lecture grid: each LectureItem is bound to a cell inflated from
 * home_page_lecture_item. The cell's views are looked up once and kept in a holder set as the
 * cell's tag. On every bind the cell gets the picture URL, title, like and comment counts as text,
 * and the audio mark chosen by data type.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

/**
 * The lecture grid of the home page: picture, title, likes and comments, and an audio mark for
 * MP3 lectures. An item's id is its index in the list, which the page uses to find the lecture.
 */
public class HomePageLectureAdapter extends ArrayListAdapter<LectureItem> {

	/**
	 * This data-type value counts as an audio lecture; any other value hides the audio mark.
	 */
	private static final int MP3 = 0;

	private LayoutInflater mInflater = null;

	public HomePageLectureAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_page_lecture_item, null);
			holder = new ViewHolder();
			holder.mImage = (RemoteImageView2) convertView.findViewById(R.id.lecture_icon);
			// The default picture is set once, when the cell is inflated, with false as its second
			// argument.
			holder.mImage.setDefaultImage(R.drawable.defuat_load_pic, false);
			holder.mTitle = (TextView) convertView.findViewById(R.id.lecture_title);
			holder.mPointNum = (TextView) convertView.findViewById(R.id.pointnum);
			holder.mCommentNum = (TextView) convertView.findViewById(R.id.commentnum);
			holder.mAudioIcon = (ImageView) convertView.findViewById(R.id.audioicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LectureItem item = getItem(position);
		holder.mImage.setImageUrl(item.getmPictureUrl());
		holder.mTitle.setText(item.getmTitle());
		// The counts go through String.valueOf because an int passed straight to setText would be
		// read as a string resource id.
		holder.mPointNum.setText(String.valueOf(item.getmPointNum()));
		holder.mCommentNum.setText(String.valueOf(item.getmCommentNum()));
		// This is set on every bind so a recycled cell drops the mark left by an earlier MP3
		// lecture. For example, data type 0 shows the mark and 1 hides it.
		holder.mAudioIcon.setVisibility(item.getmDataType() == MP3 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		RemoteImageView2 mImage;
		TextView mTitle;
		TextView mPointNum;
		TextView mCommentNum;
		ImageView mAudioIcon;
	}
}
