package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

import java.util.ArrayList;

/**
 * One list made of titled sections. Each section is a title row followed by the rows of its own
 * adapter. getItem returns the section adapter's item for its rows and the title text for a title
 * row, so a click handler that casts items to the row type has to skip the titles. The title rows
 * cannot be clicked.
 */
public class CombineListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<Adapter> mSections = new ArrayList<Adapter>();

	public CombineListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addSection(int titleResId, Adapter adapter) {
		addSection(mContext.getResources().getString(titleResId), adapter);
	}

	public void addSection(String title, Adapter adapter) {
		mTitles.add(title);
		mSections.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : mSections) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter adapter = mSections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return mTitles.get(i);
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : mSections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (int i = 0; i < mSections.size(); i++) {
			Adapter adapter = mSections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter adapter = mSections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				TextView title = (TextView) convertView;
				if (title == null) {
					title = (TextView) mInflater.inflate(R.layout.list_item_single_line, parent, false);
				}
				title.setText(mTitles.get(i));
				return title;
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
