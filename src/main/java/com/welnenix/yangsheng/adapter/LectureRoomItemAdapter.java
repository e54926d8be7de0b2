/*
 * Binds list entries, cast to LectureItem, to rows inflated from lecture_room_item, with the views
 * kept in a holder tag. Each bind sets the picture URL, the texts and the counts, rebuilds the row
 * of hotness stars from the hot degree, and shows the audio mark by data type. The list must hold
 * LectureItem objects, since getView casts every item.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

/**
 * The lecture-room list: picture, title, introduction, author, hotness stars, likes and
 * comments, and an audio mark for MP3 lectures. An item's id is its index in the list, which
 * the page uses to find the lecture.
 */
public class LectureRoomItemAdapter<T> extends ArrayListAdapter<T> {

	private static final int MP3 = 0;
	/**
	 * This many stars are always drawn, filled or empty.
	 */
	private static final int MAX_HOT = 5;

	private LayoutInflater mInflater = null;

	public LectureRoomItemAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lecture_room_item, null);
			holder = new ViewHolder();
			holder.mIcon = (RemoteImageView2) convertView.findViewById(R.id.lecture_icon);
			holder.mIcon.setDefaultImage(R.drawable.defuat_load_pic, false);
			holder.mTitle = (TextView) convertView.findViewById(R.id.lecture_title);
			holder.mContent = (TextView) convertView.findViewById(R.id.lecture_content);
			holder.mAuthor = (TextView) convertView.findViewById(R.id.author);
			holder.mHotIcon = (LinearLayout) convertView.findViewById(R.id.hot_icon);
			holder.mPointNum = (TextView) convertView.findViewById(R.id.pointnum);
			holder.mCommentNum = (TextView) convertView.findViewById(R.id.commentnum);
			holder.mAudioIcon = (ImageView) convertView.findViewById(R.id.audioicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast is needed because the adapter is generic in T; any entry that is not a
		// LectureItem makes it throw a ClassCastException.
		LectureItem item = (LectureItem) getItem(position);
		holder.mIcon.setImageUrl(item.getmPictureUrl());
		holder.mTitle.setText(item.getmTitle());
		holder.mContent.setText(item.getmContent());
		holder.mAuthor.setText(item.getmAuthor());
		// The hot degree is the number of filled stars.
		showHotIcon(holder.mHotIcon, item.getmHotDegree());
		holder.mPointNum.setText(String.valueOf(item.getmPointNum()));
		holder.mCommentNum.setText(String.valueOf(item.getmCommentNum()));
		holder.mAudioIcon.setVisibility(item.getmDataType() == MP3 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** count filled stars, then empty ones up to five */
	private void showHotIcon(LinearLayout layout, int count) {
		// The old stars are removed first because the layout may come from a recycled row, and
		// without this the stars would pile up. For example, count 3 gives three star images then
		// two star_down; count 0 or less gives five empty stars, and 5 or more gives five filled
		// ones.
		layout.removeAllViews();
		for (int i = 0; i < MAX_HOT; i++) {
			// A new ImageView is made for each star on every bind, and the star picture is set as
			// its background rather than as its image.
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(i < count ? R.drawable.star : R.drawable.star_down);
			layout.addView(imageView);
		}
	}

	private class ViewHolder {
		RemoteImageView2 mIcon;
		TextView mTitle;
		TextView mContent;
		TextView mAuthor;
		LinearLayout mHotIcon;
		TextView mPointNum;
		TextView mCommentNum;
		ImageView mAudioIcon;
	}
}
