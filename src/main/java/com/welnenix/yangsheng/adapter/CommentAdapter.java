/*
 * Binds lecture comments to recycled list rows and handles taps on their picture and voice icons.
 * getView reuses views through a ViewHolder, shows a sending or failed bar for unsent items, and
 * shows exactly one of text, picture or record when a flag or text selects it. The author's
 * display name arrives asynchronously from UserManager and is applied only if the row still shows
 * that author. onClick finds its item from a position tag set during binding, opening the picture
 * viewer or starting voice playback with an animated icon.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

public class CommentAdapter extends ArrayListAdapter<LectureCommentItem>
		implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * Set only when the context is an Activity; onClick uses it to start the picture viewer.
	 */
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Animation of the record icon most recently tapped.
	 */
	private AnimationDrawable mAnimationDrawable = null;

	public CommentAdapter(Context context) {
		super(context);
		mContext = context;
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		}
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the holder stored
		// in the tag gives the same child views without another lookup.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.comment_list_adapter, null);
			holder = new ViewHolder();
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.username);
			holder.mCommentContent = (TextView) convertView
					.findViewById(R.id.comment_Content);
			holder.mCommentTime = (TextView) convertView
					.findViewById(R.id.makeTime);
			holder.mFloor = (TextView) convertView.findViewById(R.id.floor);
			holder.mIconView = (RemoteImageView2) convertView
					.findViewById(R.id.picturerecordicon1);
			holder.mPlayrecord = (ImageView) convertView
					.findViewById(R.id.playrecord);
			holder.mProgressBar = (RelativeLayout) convertView
					.findViewById(R.id.sendProgressBar);
			holder.mProgress = (ProgressBar) convertView
					.findViewById(R.id.sendProgress);
			holder.mSendFails = (TextView) convertView
					.findViewById(R.id.send_fails);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LectureCommentItem item = getList().get(position);
		// mId -1 marks a comment still being sent (spinner shown), -2 one whose send failed (fail
		// text shown); any other id is a stored comment and the status bar is hidden.
		if (item.getmId() == -1) {
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.mSendFails.setVisibility(View.GONE);
		} else if (item.getmId() == -2) {
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mProgress.setVisibility(View.GONE);
			holder.mSendFails.setVisibility(View.VISIBLE);
		} else {
			holder.mProgressBar.setVisibility(View.GONE);
		}
		
		// 获取评论用户用户信息
		holder.mUserName.setText(mContext.getResources().getString(R.string.nike_name));		
		final ViewHolder finalHolder = holder;
		final String userName = item.getmUserName();
		// The name view is tagged with the author it is bound to; if the row is recycled for
		// another comment before the lookup returns, the tag no longer matches and the late
		// callback does nothing. E.g. a row bound to A then B ignores A's result.
		holder.mUserName.setTag(userName);
		MyApp.getUserManager().getUser(item.getmUserName(), new UserManager.LoadCompletClink() {
			@Override
			public void UpdataUI(UserItem user) {
				if (TextUtils.equals(userName, (String) finalHolder.mUserName.getTag())) {
					finalHolder.mUserName.setText(user.getShowName());
				}
			}
		});
		
		
		String content = item.getmContent();
		// Text content shows the text view, with smiley codes replaced by the parser, and hides
		// both icons.
		if (!TextUtils.isEmpty(content)) {
			if (holder.mCommentContent.getVisibility() == View.GONE) {
				holder.mCommentContent.setVisibility(View.VISIBLE);
			}
			holder.mCommentContent
					.setText(SmileyParser.getInstance(mContext).replace(content));
			holder.mIconView.setVisibility(View.GONE);
			holder.mPlayrecord.setVisibility(View.GONE);
		}
		// Listeners are attached on every bind; the position tag on the clicked view tells onClick
		// which item to use.
		holder.mIconView.setOnClickListener(this);
		holder.mPlayrecord.setOnClickListener(this);
		// The picture and record branches run after the text branch and each hides the other
		// views, so with several flags set the record wins, then the picture, then the text.
		if (item.getmHasPicture() == 1) {
			if (holder.mIconView.getVisibility() == View.GONE) {
				holder.mIconView.setVisibility(View.VISIBLE);
			}
			holder.mCommentContent.setVisibility(View.GONE);
			holder.mPlayrecord.setVisibility(View.GONE);
			holder.mIconView.setDefaultImage(R.drawable.preview_bg, false);
			holder.mIconView.setImageUrl(item.getmPictureUrl());
			holder.mIconView.setTag(position);
		}
		if (item.getmHasRecord() == 1) {
			if (holder.mPlayrecord.getVisibility() == View.GONE) {
				holder.mPlayrecord.setVisibility(View.VISIBLE);
			}
			holder.mCommentContent.setVisibility(View.GONE);
			holder.mIconView.setVisibility(View.GONE);
			holder.mPlayrecord.setBackgroundResource(R.drawable.play_record4);
			holder.mPlayrecord.setTag(position);
		}
		// The time line shows the same "just now" string for every row.
		holder.mCommentTime.setText(R.string.just_now);
		// A floor number of -1 gives a blank label; otherwise the number gets the 楼 suffix, so 3
		// becomes "3楼".
		if (item.getmFloorNumber() != -1) {
			holder.mFloor.setText(item.getmFloorNumber() + "楼");
		} else {
			holder.mFloor.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mUserName = null;
		TextView mFloor = null;
		TextView mCommentContent = null;
		TextView mCommentTime = null;
		RemoteImageView2 mIconView = null;
		ImageView mPlayrecord = null;
		RelativeLayout mProgressBar = null;
		ProgressBar mProgress = null;
		TextView mSendFails = null;
	}

	@Override
	public void onClick(View v) {
		int position;
		if (v.getId() == R.id.picturerecordicon1) {
			// Position tag set in getView, only for rows whose item has a picture.
			position = (Integer) v.getTag();
			LectureCommentItem item = getList().get(position);
			Intent intent = new Intent(mContext, DragPictureActivity.class);
			// The remote picture URL is passed under the "localUrl" key.
			intent.putExtra("localUrl", item.getmPictureUrl());
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.zoom_in,
					R.anim.zoom_out);
		} else if (v.getId() == R.id.playrecord) {
			position = (Integer) v.getTag();
			LectureCommentItem item = getList().get(position);
			// Playback only runs for stored comments; the -1 (sending) and -2 (failed) ids are
			// skipped.
			if (item.getmId() > 0) {
				ImageView playIcon = (ImageView) v;
				// Setting the animation resource as background lets getBackground return it as an
				// AnimationDrawable, which is started and handed to play together with the icon.
				playIcon.setBackgroundResource(R.anim.play_record_animation);
				mAnimationDrawable = (AnimationDrawable) playIcon
						.getBackground();
				mAnimationDrawable.start();
				ReplyCommentEdite.play(item.getmRecordUrl(),
						mAnimationDrawable, playIcon);
			}
		}
	}
}
