/*
 * Shows SettingEntry items as single text rows with the entry's own left icon and a right icon
 * chosen by type and checked state. Checkbox entries show a checked or unchecked toggle image. The
 * hand-habit entry loads its own pair of images on each call, while the other entries share the
 * two drawables loaded in the constructor. Entries of any other type get the arrow drawable.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.SettingEntry;

public class SettingsAdapter extends ArrayListAdapter<SettingEntry> {

	private Drawable mCheckedDrawable = null;
	private Drawable mNoCheckedDrawable = null;
	private Drawable mArrowDrawable = null;

	public SettingsAdapter(Context context) {
		super(context);
		mCheckedDrawable = mContext.getResources().getDrawable(
				R.drawable.btn_set_a_1);
		mNoCheckedDrawable = mContext.getResources().getDrawable(
				R.drawable.btn_set_a_2);
		// With this left null, rows that are not checkboxes render with no right-hand drawable.
		mArrowDrawable = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(R.layout.item_settings_list, null);
			holder = new ViewHolder();
			holder.textView = (TextView) row.findViewById(R.id.setting_text);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		SettingEntry item = mList.get(position);

		Drawable leftDrawable = item.getDrawable();

		Drawable rightDrawable = null;
		int type = item.getType();
		// type 1 is a checkable entry, anything else shows the arrow
		if (type != SettingEntry.Type.CHECKBOX) {
			rightDrawable = mArrowDrawable;
		} else {
			// The hand-habit entry is recognised only by its text resource id, not by a separate
			// flag.
			if (item.getTextId() == R.string.habit_of_hand) {
				if (item.getChecked()) {
					rightDrawable = mContext.getResources().getDrawable(
							R.drawable.btn_set_b_2);
				} else {
					rightDrawable = mContext.getResources().getDrawable(
							R.drawable.btn_set_b_1);
				}
			} else {
				if (item.getChecked()) {
					rightDrawable = mCheckedDrawable;
				} else {
					rightDrawable = mNoCheckedDrawable;
				}
			}
		}
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
				null, rightDrawable, null);
		// Literal text takes priority, and the resource id is used only when getText returns null.
		String text = item.getText();
		if (text != null) {
			holder.textView.setText(text);
		} else {
			holder.textView.setText(item.getTextId());
		}

		return row;
	}

	static class ViewHolder {
		TextView textView;
	}

}
