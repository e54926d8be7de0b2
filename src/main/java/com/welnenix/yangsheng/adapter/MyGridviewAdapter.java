package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;

import java.util.ArrayList;

/**
 * The targets of the share page: one cell per label, the label in R.id.appName (ShareActivity
 * dispatches a click by that text) with the target's icon above it, looked up in
 * ShareActivity.mAppMap by the label.
 */
public class MyGridviewAdapter extends ArrayListAdapter<String> {

	public MyGridviewAdapter(Context context, ArrayList<String> names) {
		super(context);
		mList = names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.share_grideview_adapter_view, parent, false);
		}
		TextView appName = (TextView) convertView.findViewById(R.id.appName);
		String name = getItem(position);
		appName.setText(name);
		Integer icon = ShareActivity.mAppMap == null ? null : ShareActivity.mAppMap.get(name);
		appName.setCompoundDrawablesWithIntrinsicBounds(0, icon == null ? 0 : icon.intValue(), 0, 0);
		return convertView;
	}
}
