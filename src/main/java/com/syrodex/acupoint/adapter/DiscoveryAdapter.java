package com.syrodex.acupoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrodex.acupoint.R;
import com.syrodex.acupoint.bean.DiscoverItem;

import java.util.List;

/**
 * The discovery list: each group of entries starts with a gap (catalog), and an entry with
 * unread items shows their number on a red point (more than 99 shows "99+").
 */
public class DiscoveryAdapter extends BaseAdapter {

	private Context context;
	private List<DiscoverItem> mList;

	public DiscoveryAdapter(Context context, List<DiscoverItem> list) {
		this.context = context;
		this.mList = list;
	}

	/**
	 * Shows the given list (kept, not copied) and refreshes the views.
	 */
	public void updateListView(List<DiscoverItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public List<DiscoverItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery, null);
			holder.catalog = convertView.findViewById(R.id.catalog);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.redPoint = (TextView) convertView.findViewById(R.id.disc_point);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		DiscoverItem item = mList.get(position);

		// the first entry of a group is set apart from the group before it
		if (position == 0 || !item.getGroup().equals(mList.get(position - 1).getGroup())) {
			holder.catalog.setVisibility(View.VISIBLE);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.icon.setImageDrawable(item.getIcon());
		holder.name.setText(item.getName());

		int num = item.getRedNum();
		if (num > 0) {
			holder.redPoint.setText(num > 99 ? "99+" : String.valueOf(num));
			holder.redPoint.setVisibility(View.VISIBLE);
		} else {
			holder.redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		private View catalog;
		private ImageView icon;
		private TextView name;
		private TextView redPoint;
	}
}
