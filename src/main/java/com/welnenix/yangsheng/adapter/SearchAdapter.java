/*
 * Renders question search results: each row first shows a default head icon and the creation time,
 * then asks the user manager for the poster's profile and fills in the head image and name when
 * the callback arrives. Each occurrence of the current keyword in the content is coloured. The
 * holder records the username it was last bound to, so a callback that arrives after the row was
 * recycled for another item is ignored.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.NoEventTextView;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class SearchAdapter extends ArrayListAdapter<QuestionItem> {

	private LayoutInflater mInflater = null;
	private String keyWord = "";
	/**
	 * This field only points at the current row's holder during one getView call, and the callback
	 * captures a final copy of it.
	 */
	private ViewHolder mViewHolder = null;

	public SearchAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_yangsheng_search,
					null);
			mViewHolder.mHeadView = (RemoteImageView2) convertView
					.findViewById(R.id.head_picture);
			mViewHolder.mNameText = (TextView) convertView
					.findViewById(R.id.nike_name);
			mViewHolder.mTimeText = (TextView) convertView
					.findViewById(R.id.creat_time);
			mViewHolder.mContentText = (NoEventTextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionItem item = getList().get(position);
		// The image is reset before the profile load so that a recycled row does not keep showing
		// the previous user's picture.
		mViewHolder.mHeadView.setDefaultImage(R.drawable.icon1, true);
		final ViewHolder holder = mViewHolder;
		final String username = item.getUsername();
		holder.mUsername = username;
		MyApp.getUserManager().getUser(username,
				new UserManager.LoadCompletClink() {

					@Override
					public void UpdataUI(UserItem item) {
						// This compares references: once the holder has been rebound to another
						// item, it stores that item's username object, and the stale callback
						// returns without touching the views.
						if (holder.mUsername != username) {
							return;
						}
						holder.mHeadView.setImageUrl(item.getHeadIconUrl());
						holder.mNameText.setText(item.getShowName());
					}
				});
		mViewHolder.mTimeText.setText(item.getCreatTime());

		String content = item.getContent();
		String key = getKeyWord();
		// an empty key would match at every index and never advance
		if (key != null && key.length() > 0) {
			SpannableString sp = new SpannableString(content);
			int fromIndex = 0;
			while (true) {
				int index = content.indexOf(key, fromIndex);
				if (index == -1) {
					break;
				}
				sp.setSpan(
						new ForegroundColorSpan(Color.parseColor("#5F9BE6")),
						index, index + key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of the match, so matches never overlap; for
				// example, key "aa" in "aaaa" colours ranges 0 to 2 and 2 to 4.
				fromIndex = index + key.length();
			}
			mViewHolder.mContentText.setText(sp);
			mViewHolder.mContentText.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else {
			mViewHolder.mContentText.setText(content);
		}
		return convertView;
	}

	/**
	 * The keyword is read on every getView call, so after setKeyWord the list has to be redrawn
	 * before the highlights change.
	 */
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public class ViewHolder {
		public RemoteImageView2 mHeadView;
		public TextView mNameText;
		public TextView mTimeText;
		public NoEventTextView mContentText;
		public String mUsername;
	}
}
