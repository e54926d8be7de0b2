package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.database.DatabaseMessage;

/**
 * A menu grid of icon plus label, where only the first cell can carry an unread badge.
 */
public class SlindlingMenuAdapter extends BaseAdapter {

	private Context context;

	private int[] itemImage;

	private String[] itemText;

	private final String FALSE="0";

	public SlindlingMenuAdapter(Context context, int[] itemImage,
			String[] itemText) {

		this.context = context;

		this.itemImage = itemImage;

		this.itemText = itemText;
	}

	@Override
	public int getCount() {

		// The count comes from the icon array, so itemText must hold at least as many entries.
		return itemImage.length;
	}

	@Override
	public Object getItem(int position) {

		// Always null, so callers identify a cell by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			Holder holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gradview_menu, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.text = (TextView) convertView.findViewById(R.id.item_text);
			holder.redPoint = (TextView) convertView.findViewById(R.id.text_red_point);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();

		holder.icon.setBackgroundResource(itemImage[position]);
		holder.text.setText(itemText[position]);

		// The badge is queried only when JPush is initialised, and only for the cell at position
		// 0.
		if (MyApp.isInitJpush()) {
			if (position == 0) {
				int unreadCount =  DatabaseMessage.getInstance(context).countByTag(FALSE);
				if (unreadCount > 0) {
					// Counts above 99 are capped in the badge text: 150 shows "99+", while 99
					// shows "99".
					if (unreadCount > 99) {
						holder.redPoint.setText("99+");
					} else {
						holder.redPoint.setText(unreadCount + "");
					}

					holder.redPoint.setVisibility(View.VISIBLE);
				} else {
					holder.redPoint.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	class Holder{

		private ImageView icon;
		private TextView text;
		private TextView redPoint;
	}
}
