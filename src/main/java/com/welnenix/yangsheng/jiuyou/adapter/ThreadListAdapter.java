/*
 * Binds ThreadItems into rows of item_list_thread: HTML title, avatar, nickname, time, hit and
 * reply counts, a picture marker, a pinned marker and an unread badge. When built with a TextView,
 * getCount also shows or hides that view as an empty-list message. The message text depends on
 * MyApp.isLoginOK(). setAdapterForAll decides whether pinned threads get their marker.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.view.BadgeView;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

/**
 * 帖子适配器
 * 
 */
public class ThreadListAdapter extends ArrayListAdapter<ThreadItem> {
	private Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Optional empty-list message; stays null with the one-argument constructor, so getCount then
	 * defers to the superclass.
	 */
	private TextView noData;
	/**
	 * The pinned marker is shown only when this is true and the item reports isTop().
	 */
	private boolean isAdapterForAll = false;

	public static class ViewHolder {
		public RemoteImageView2 image_head = null;
		public TextView nike_name = null;
		public TextView content = null;
		public TextView creattime = null;
		public TextView replices = null;
		public TextView hits = null;
		public BadgeView badgeThread = null;
		public ImageView miImageViewTop;
		public RelativeLayout mRelativeLayout = null;
	}

	/**
	 * Constructs a new ThreadListAdapter.
	 * 
	 * @param context
	 *            The current context
	 */
	public ThreadListAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAdapterForAll(boolean isAdapterForAll) {
		this.isAdapterForAll = isAdapterForAll;
	}

	public ThreadListAdapter(Context context, TextView noDataTV) {
		this(context);
		noData = noDataTV;
	}

	/**
	 * With noData set, getCount returns the list size and updates the message as a side effect. A
	 * null or empty list returns 0 and shows the message; a list of 5 returns 5 and hides it.
	 * Without noData, it returns super.getCount().
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (noData != null) {
			ArrayList<ThreadItem> list = getList();
			if (list == null || list.size() == 0) {
				noData.setVisibility(View.VISIBLE);
				setText(noData);
			} else {
				count = list.size();
				noData.setVisibility(View.GONE);
			}
		} else {
			count = super.getCount();
		}
		return count;
	}

	/**
	 * Shows the login prompt when not logged in, otherwise the no-threads text.
	 */
	private void setText(TextView noData) {
		if (!MyApp.isLoginOK()) {
			noData.setText(mContext.getString(R.string.jyq_no_login1));

		} else {
			noData.setText(mContext.getString(R.string.has_no_thread));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_thread, null);

			holder.image_head = (RemoteImageView2) convertView
					.findViewById(R.id.jyq_thread_image_head);
			holder.nike_name = (TextView) convertView
					.findViewById(R.id.jyq_thread_username);
			holder.hits = (TextView) convertView
					.findViewById(R.id.jyq_thread_hits);
			holder.content = (TextView) convertView
					.findViewById(R.id.jyq_thread_title);

			holder.creattime = (TextView) convertView
					.findViewById(R.id.jyq_thread_times);
			holder.replices = (TextView) convertView
					.findViewById(R.id.jyq_thread_replies);
			holder.mRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.jyq_thread_list_head);

			// Each new row gets one BadgeView on the header layout; recycled rows reuse it through
			// the holder.
			holder.badgeThread = new BadgeView(mContext,
					holder.mRelativeLayout);
			holder.miImageViewTop = (ImageView) convertView.findViewById(R.id.iv_top);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadItem ti;
		ti = getList().get(position);
		// Titles are parsed as HTML, so markup in a title is rendered, not shown as text.
		holder.content.setText(Html.fromHtml(ti.getTitle()));
		holder.image_head.setDefaultImage(R.drawable.icon1, true);
		holder.nike_name.setText(ti.getNickname());
		
		if(ti.isTop() && isAdapterForAll){
			holder.miImageViewTop.setVisibility(View.VISIBLE);
		}else{
			holder.miImageViewTop.setVisibility(View.GONE);
		}
		// Any exception from setting the avatar URL is ignored; the default image set above stays
		// in place.
		try {

			holder.image_head.setImageUrl(ti.getUserIcon());// 设置头像图片
		} catch (Exception e) {

		}
		// A positive getHasPicture() adds ic_picture to the right of the title. Otherwise the
		// drawables are cleared, since a recycled row may still carry the icon.
		if (ti.getHasPicture() > 0) {
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_picture, 0);
		} else {
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		holder.creattime.setText(ti.getCreatTime());
		holder.hits.setText(ti.getHits() + "");
		holder.replices.setText(ti.getReplies() + "");
		MyLog.logd("AZQ", "threadItem.getUnRead()==" + ti.getUnRead());

		// An unread count of 0 hides the badge; a count of 3 shows "3". Both branches are needed
		// because recycled rows keep the previous badge state.
		if (ti.getUnRead() == 0) {
			holder.badgeThread.setText(ti.getUnRead() + "");
			holder.badgeThread.hide();
		} else {
			holder.badgeThread.setText(ti.getUnRead() + "");
			holder.badgeThread.show();
		}
		return convertView;
	}
}
