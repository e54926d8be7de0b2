/*
 * Supplies one grid cell per drawable in the adapter's list. Each cell's thumbnail and check views
 * are looked up once and kept in a holder stored as the cell's tag. setSelection only stores the
 * index and does not redraw, so the check mark moves when the grid next asks for its views.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnenix.yangsheng.R;

/**
 * Grid of background pictures with one selected index, which shows a check mark. -1 selects
 * nothing.
 */
public class DrawableAdapter extends ArrayListAdapter<Drawable> {
	private LayoutInflater mInflater = null;
	/**
	 * This is compared with each position in getView, so a value outside the list's positions,
	 * such as -1, leaves every check mark hidden.
	 */
	private int mSelection = -1;

	public DrawableAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public void setSelection(int selection) {
		mSelection = selection;
	}

	public int getSelection() {
		return mSelection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when the grid offers none to recycle. The holder tag lets
		// recycled cells skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dialog_skin_item, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
			holder.mCheck = (ImageView) convertView.findViewById(R.id.ico_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mThumb.setImageDrawable(getList().get(position));
		// This is set on every bind because a recycled cell may still show the mark of the
		// position it held before. For example, with selection 2 only position 2 gets VISIBLE.
		holder.mCheck.setVisibility(position == mSelection ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView mThumb = null;
		ImageView mCheck = null;
	}
}
