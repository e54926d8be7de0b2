/*
 * Binds a list of HaItemContent.HaCfItem entries to rows that each hold a checkbox and a name.
 * Each checkbox change is written back to that item's state, so the caller's list itself records
 * the user's choices. getView reuses recycled rows through a tag holder and attaches a
 * CheckBoxCheckedListener for the row's position. removeItem deletes from that same list and then
 * refreshes the rows.
 */
package com.jx;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

class HaSelectAdapter extends BaseAdapter {
	private ArrayList<HaItemContent.HaCfItem> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private HaSelItem holder;
	/**
	 * Cleared while getView sets a checkbox from data, so listeners ignore that change and react
	 * only to taps.
	 */
	private boolean mChecked=true;
	private int[] valueViewID = new int[] { R.id.selectitem_switch,
			R.id.selectitem_name};

	/**
	 * Only stored and returned; nothing here uses it to draw rows.
	 */
	private int mSelection;
    public HaSelectAdapter(Context context, ArrayList<HaItemContent.HaCfItem> datalst) {
        mContext=context;
        mData=datalst;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	return mData.size();
    }

    @Override
    public Object getItem(int position) {
    	return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }
    public void removeItem(int position) {
    	mData.remove(position);
    	notifyDataSetChanged();
    }
    public int getSelection() {
		return mSelection;
	}


	public void setSelection(int selection) {
		this.mSelection = selection;
	}
	private class HaSelItem{				
		CheckBox songSw;
		TextView songName;
	}
			
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView != null) {
		holder = (HaSelItem) convertView.getTag();
	} else {				
		convertView = mInflater.inflate(R.layout.selectlstitem, parent,
		false);
		holder = new HaSelItem();
		holder.songSw = (CheckBox) convertView.findViewById(valueViewID[0]);
		holder.songName = (TextView) convertView.findViewById(valueViewID[1]);
		convertView.setTag(holder);
	}
	
	Log.v("listView", "convertView view: " + convertView.hashCode()
			+ " postion: " + position);
	HaItemContent.HaCfItem item=mData.get(position);
	if(item!=null){
		// A recycled row still carries the listener for its old position. Turning mChecked off
		// keeps setChecked from firing that listener and copying this item's state into the other
		// item.
		mChecked=false;
		holder.songSw.setChecked(item.state);
		mChecked=true;
		holder.songName.setText(item.nameStr);
		// A new listener bound to this position replaces the recycled one, so later taps update
		// the right item.
		holder.songSw.setOnCheckedChangeListener(new CheckBoxCheckedListener(position));
	}
	return convertView;
	}
	class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		CheckBoxCheckedListener(int pos){
			position=pos;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(mChecked){
				HaItemContent.HaCfItem item=mData.get(position);
				if (buttonView.getId() == R.id.selectitem_switch){
					item.state=isChecked;
				}
			}
		}
	}
}
