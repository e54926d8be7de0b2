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
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

/**
 * The answers and comments under one question, newest first, each as text, picture or voice with
 * its floor number. The asker's own rows get the user icon, everyone else (the doctors who answer)
 * the doctor icon until the user is loaded. Ids below zero are rows of this screen not yet on the
 * server: -1 is sending, -2 failed and -3 the question was deleted meanwhile. The row id is the
 * list index, which DetailQuestionActivity uses on long clicks.
 */
public class DetailQuestionAdapter extends ArrayListAdapter<QuestionCommentItem>
		implements View.OnClickListener {
	private Activity mActivity = null;
	private QuestionItem mQuestionItem = null;
	private LayoutInflater mInflater = null;
	private AnimationDrawable mAnimationDrawable = null;

	public DetailQuestionAdapter(Context context, Activity activity, QuestionItem item) {
		super(context);
		mActivity = activity;
		mQuestionItem = item;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.detail_question_item, null);
			holder = new ViewHolder();
			holder.mHead = (RemoteImageView2) convertView.findViewById(R.id.head_picture);
			holder.mName = (TextView) convertView.findViewById(R.id.nike_name);
			holder.mVip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.mFloor = (TextView) convertView.findViewById(R.id.floor);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mPicture = (RemoteImageView2) convertView.findViewById(R.id.picture_content);
			holder.mRecord = (ImageView) convertView.findViewById(R.id.record_content);
			holder.mTime = (TextView) convertView.findViewById(R.id.creat_time);
			holder.mSendProgress = (ProgressBar) convertView.findViewById(R.id.send_progress);
			holder.mSendFails = (TextView) convertView.findViewById(R.id.send_fails);
			// The layout's own failure text, restored after a row showed the deleted state.
			holder.mSendFailsText = holder.mSendFails.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuestionCommentItem item = getList().get(position);

		int id = item.getmId();
		if (id == -1) {
			holder.mSendProgress.setVisibility(View.VISIBLE);
			holder.mSendFails.setVisibility(View.GONE);
		} else if (id == -2) {
			holder.mSendProgress.setVisibility(View.GONE);
			holder.mSendFails.setText(holder.mSendFailsText);
			holder.mSendFails.setVisibility(View.VISIBLE);
		} else if (id == -3) {
			holder.mSendProgress.setVisibility(View.GONE);
			holder.mSendFails.setText(R.string.has_del_cannot_reply);
			holder.mSendFails.setVisibility(View.VISIBLE);
		} else {
			holder.mSendProgress.setVisibility(View.GONE);
			holder.mSendFails.setVisibility(View.GONE);
		}

		// Defaults first, so a recycled row does not keep another user's name and icon until
		// the user manager calls back.
		final String username = item.getmUsername();
		boolean isAsker = mQuestionItem != null && username != null
				&& username.equals(mQuestionItem.getUsername());
		holder.mHead.setDefaultImage(isAsker ? R.drawable.icon1 : R.drawable.icon_doctor_default, true);
		holder.mName.setText(mContext.getResources().getString(R.string.nike_name));
		holder.mName.setTag(username);
		holder.mVip.setVisibility(View.GONE);
		final ViewHolder finalHolder = holder;
		if (username != null) {
			MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
				@Override
				public void UpdataUI(UserItem user) {
					if (username.equals(finalHolder.mName.getTag())) {
						finalHolder.mHead.setImageUrl(user.getHeadIconUrl());
						finalHolder.mName.setText(user.getShowName());
						finalHolder.mVip.setVisibility(user.isVIP() ? View.VISIBLE : View.GONE);
					}
				}
			});
		}

		// A recording wins over a picture and a picture over text, as in the question rows.
		String content = item.getmContent();
		holder.mContent.setVisibility(View.GONE);
		holder.mPicture.setVisibility(View.GONE);
		holder.mRecord.setVisibility(View.GONE);
		if (item.getmHasRecord() == 1) {
			holder.mRecord.setVisibility(View.VISIBLE);
			holder.mRecord.setBackgroundResource(R.drawable.play_record4);
			holder.mRecord.setTag(position);
			holder.mRecord.setOnClickListener(this);
		} else if (item.getmHasPicture() == 1) {
			holder.mPicture.setVisibility(View.VISIBLE);
			holder.mPicture.setDefaultImage(R.drawable.preview_bg, false);
			holder.mPicture.setImageUrl(item.getmPictureUrl());
			holder.mPicture.setTag(position);
			holder.mPicture.setOnClickListener(this);
		} else if (!TextUtils.isEmpty(content)) {
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(SmileyParser.getInstance(mContext).replace(content));
		}

		holder.mTime.setText(item.getmCreatTime());
		// -1 means no floor yet (a row still sending). For example, 12 shows as "12楼".
		if (item.getmFloorNumber() > 0) {
			holder.mFloor.setText(item.getmFloorNumber() + "楼");
		} else {
			holder.mFloor.setText("");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position >= getCount()) {
			return;
		}
		QuestionCommentItem item = getList().get(position);
		if (v.getId() == R.id.picture_content) {
			Intent intent = new Intent(mContext, DragPictureActivity.class);
			intent.putExtra("localUrl", item.getmPictureUrl());
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		} else if (v.getId() == R.id.record_content) {
			// Rows not yet on the server have no recording to fetch.
			if (item.getmId() > 0) {
				ImageView playIcon = (ImageView) v;
				playIcon.setBackgroundResource(R.anim.play_record_animation);
				mAnimationDrawable = (AnimationDrawable) playIcon.getBackground();
				mAnimationDrawable.start();
				ReplyCommentEdite.play(item.getmRecordUrl(), mAnimationDrawable, playIcon);
			}
		}
	}

	private static class ViewHolder {
		RemoteImageView2 mHead = null;
		TextView mName = null;
		ImageView mVip = null;
		TextView mFloor = null;
		TextView mContent = null;
		RemoteImageView2 mPicture = null;
		ImageView mRecord = null;
		TextView mTime = null;
		ProgressBar mSendProgress = null;
		TextView mSendFails = null;
		CharSequence mSendFailsText = null;
	}
}
