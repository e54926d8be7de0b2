/*
 * Shows a list of thread items, each row built from the item_list_newthread layout. Rows are
 * recycled through a ViewHolder kept as the row's tag. Text fields are rebound on every call, and
 * the image strip is rebuilt from scratch with one remote image view per image URL of the item.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

public class ThreadNewListAdapter extends ArrayListAdapter<ThreadItem>{
	
	/**
	 * Holds each row's child views, looked up once when the row is inflated, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 forum_icon = null;
		public TextView creattime = null;
		public TextView replices = null;
		public TextView forum_name = null;
		public LinearLayout imgLayout = null;
	}
	
	private Context mActivity;
	protected LayoutInflater mInflater;
	public ThreadNewListAdapter(Context context,ArrayList<ThreadItem>threadItems) {
		super(context);
		mActivity = context;
		setList(threadItems);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no recycled view to give; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_newthread, null);
			holder.forum_icon = (RemoteImageView2) convertView.findViewById(R.id.jyq_hot_image_fourm);
			holder.nike_name = (TextView) convertView.findViewById(R.id.jyq_hot_username);
			holder.forum_name = (TextView) convertView.findViewById(R.id.jyq_hot_fourm);
			holder.content = (TextView) convertView.findViewById(R.id.jyq_hot_title);
			holder.creattime = (TextView) convertView.findViewById(R.id.jyq_hot_time);
			holder.replices = (TextView) convertView.findViewById(R.id.jyq_hot_replies);
			holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.jyq_hot_pic_list);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ThreadItem thread = getList().get(position);
		holder.content.setText(thread.getTitle());;
		holder.nike_name.setText(thread.getNickname());
		// The default image is set again on every bind because a recycled row may still show the
		// previous item's forum icon.
		holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
		holder.forum_icon.setImageUrl(thread.getForumicon());
		holder.creattime.setText(thread.getCreatTime());
		holder.forum_name.setText(thread.getForumname());
		// The reply count is turned into a String first, so the text overload of setText is the
		// one called.
		holder.replices.setText(new StringBuilder(String.valueOf(thread.getReplies())).toString());
		ArrayList<String> list = thread.getImg();
		int len = list.size();
		// Recycled rows still hold the image views of their previous item, so without clearing
		// them images would pile up across binds.
		holder.imgLayout.removeAllViews();
		for (int i = 0; i < len; i++) {
			RemoteImageView2 img = new RemoteImageView2(mActivity);
			// Sizes are in pixels, so each thumbnail is 150x150 px whatever the screen density; an
			// item with an empty image list leaves the strip empty.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(150, 150);
			img.setLayoutParams(params);
			img.setImageUrl(list.get(i));
			holder.imgLayout.addView(img);
		}
		return convertView;
	}

}
