package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Message;

import java.util.ArrayList;

/**
 * The message thread of an after-sales application, oldest first. A row shows the message and
 * its time; the shop's replies (isAdmin) sit on the left, the user's own on the right.
 */
public class MessageAdapter extends ArrayListAdapter<Message> {
	private LayoutInflater mInflater;

	public MessageAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends the messages; null (an empty thread) adds nothing.
	 */
	public void addItems(ArrayList<Message> messages) {
		if (messages == null) {
			return;
		}
		mList.addAll(messages);
		notifyDataSetChanged();
	}

	public void addItem(Message message) {
		if (message == null) {
			return;
		}
		mList.add(message);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_message_list_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Message msg = getItem(position);
		holder.content.setText(msg.getContent());
		holder.publishTime.setText(msg.getPublishTime());
		int gravity = msg.isAdmin() ? Gravity.LEFT : Gravity.RIGHT;
		((LinearLayout) convertView).setGravity(gravity);
		holder.content.setTextColor(mContext.getResources().getColor(
				msg.isAdmin() ? R.color.light_blue : R.color.dark_gray));
		return convertView;
	}

	private static class ViewHolder {
		TextView content;
		TextView publishTime;
	}
}
