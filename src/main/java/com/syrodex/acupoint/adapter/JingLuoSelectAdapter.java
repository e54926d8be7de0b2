/*
 * Binds each JLAndPosition's name to a one-TextView row and turns a row tap into that row's
 * adapter position. The listener set with setOnItemClickListener can look the entry up in the same
 * list the caller passed in.
 */
package com.syrodex.acupoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrodex.acupoint.R;
import com.syrodex.acupoint.bean.JLAndPosition;

import java.util.List;

/**
 * Horizontal list of the meridian names of the settings panel. A tap reports the position to
 * the listener. The list is the caller's, so notifyDataSetChanged shows its new contents.
 */
public class JingLuoSelectAdapter extends RecyclerView.Adapter<JingLuoSelectAdapter.ViewHolder> {
	/**
	 * Held by reference, not copied; getItemCount counts a null list as empty.
	 */
	private List<JLAndPosition> mList;
	private LayoutInflater mInflater;
	/**
	 * Optional: a tap with no listener set does nothing.
	 */
	private onItemClickLister mItemClickLister;

	public JingLuoSelectAdapter(Context context, List<JLAndPosition> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(onItemClickLister itemClickLister) {
		this.mItemClickLister = itemClickLister;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public ViewHolder(View itemView) {
			super(itemView);
			// the row (layout item_jingluo_select) is a single TextView
			mTextView = (TextView) itemView;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition gives the row's current position, or NO_POSITION while
					// the row is being removed or the data has just changed and not yet been laid
					// out. That case is dropped, so the listener never gets -1.
					int position = getAdapterPosition();
					if (mItemClickLister != null && position != RecyclerView.NO_POSITION) {
						mItemClickLister.onItemClick(position);
					}
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the row the RecyclerView's layout
		// params, while RecyclerView does the attaching itself.
		View view = mInflater.inflate(R.layout.item_jingluo_select, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.mTextView.setText(mList.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	public interface onItemClickLister {
		void onItemClick(int position);
	}
}
