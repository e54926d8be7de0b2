/*
 * Holds comments in a linked list and binds each to a row showing the commentator's nickname, the
 * formatted comment time, the text and the rating. Items can be appended in bulk or pushed to the
 * front when a comment is new. Those two calls leave redrawing to the caller, while removal and
 * clearing redraw by themselves. Rows are inflated through the parent adapter's layout inflater
 * and reused through a view holder.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.util.DateUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends ImageLoadBaseAdapter {

	/**
	 * A LinkedList makes inserting at the front cheap; getCommentItems returns this same list, so
	 * outside edits change the rows directly.
	 */
	private LinkedList<CommentItem> mCommentItems;
	private int mItemHeight;
	private String mYear;
	private String mMonth;
	private String mDay;
	private String mYesterday;
	private String mMomentAgo;
	private String mMinutesAgo;
	private String mHoursAgo;
	private Date mLastLoadTime;
	
	public CommentListAdapter(Context context) {
		super(context);
		mCommentItems = new LinkedList<CommentItem>();
		
		context.getResources();
	}
	
	public List<CommentItem> getCommentItems() {
		return mCommentItems;
	} 
	
	public void setLastLoadTime(Date lastLoadTime) {
		this.mLastLoadTime = lastLoadTime;
	}
	
	public void setItemHeight(int itemHeight) {
		if (mItemHeight != itemHeight) {
			mItemHeight = itemHeight;
		}
	}
	
	/**
	 * Does not notify the view; the new rows appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addAll(List<CommentItem> commentItems) {
		mCommentItems.addAll(commentItems);
	}
	
	/**
	 * Also leaves redrawing to the caller, like addAll.
	 */
	public void addFirst(CommentItem commentItem) {
		mCommentItems.addFirst(commentItem);
	}

	public void removeComment(CommentItem item) {
		// Matches by equals; when the item is absent nothing is redrawn.
		boolean removed = mCommentItems.remove(item);
		if (removed) {
			notifyDataSetChanged();
		}
	}
	
	public void clear() {
		if (mCommentItems != null) {
			mCommentItems.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mCommentItems == null? 0 : mCommentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever an item is inserted before it or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.item_comment_list, null);
			
			holder.mCommentatorIcon = (ImageView) convertView
					.findViewById(R.id.commentator_icon);
			holder.mCommentatorName = (TextView) convertView
					.findViewById(R.id.commentator_name);
			holder.mCommentTime = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.mCommentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.rating);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindView(holder, position);
		
		return convertView;
	}

	protected void bindView(final ViewHolder holder, int position) {
		CommentItem item = mCommentItems.get(position);
		holder.mCommentatorName.setText(item.getCommentator().getNickname());
		// The absolute comment time is formatted by DateUtils, not as a relative time.
		holder.mCommentTime.setText(DateUtils.date2str(item.getCommentTime()));
		holder.mCommentContent.setText(item.getCommentContent());
		holder.mRatingBar.setRating(item.getRating());
	}
	
	class ViewHolder {
		ImageView mCommentatorIcon;
		TextView mCommentatorName;
		TextView mCommentTime;
		TextView mCommentContent;
		RatingBar mRatingBar;
	}
	
	private String computeDisplayTime(Date startTime, Date endTime) {
		String displayTime = "";
		if (startTime != null && endTime != null) {
			long intervalTime = (endTime.getTime() - startTime.getTime()) / 1000;
			if (intervalTime < 60) {
				displayTime = mMomentAgo;
			} else if (intervalTime >= 60 && intervalTime < 3600) {
				displayTime = String.format(mMinutesAgo, 
						(intervalTime / 60));
			} else if (intervalTime >= 3600 && intervalTime < 3600*12) {
				int startDay = startTime.getDay();
				int endDay = endTime.getDay();
				int intervalDay = endDay - startDay;
				if (intervalDay == 0) {
					displayTime = String.format(mHoursAgo, 
							(intervalTime / 60 / 60));
				}
			} else if (intervalTime >= 3600 * 12 && intervalTime < 3600*24) {
				int startDay = startTime.getDay();
				int endDay = endTime.getDay();
				int intervalDay = endDay - startDay;
			} else {
				int startYear = startTime.getYear();
				int endYear = endTime.getYear();
			}
		}
		return displayTime;
	}

}
