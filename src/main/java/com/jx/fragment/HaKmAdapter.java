/*
 * Adapts a list of strings to TextView rows whose heights are sized so that about eight rows fill
 * the parent. Each bound row gets a click handler that forwards its position to the listener set
 * with setOnItemClickListener, passing the AdapterView given to the constructor.
 */
package com.jx.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaKmAdapter extends BaseAdapter {
	private Context mContext      = null;	
	private ArrayList<String> mData  = null;
	private int mResource 				= -1;
	private LayoutInflater mInflater = null;
	private int mSelection = 0;
	private AdapterView.OnItemClickListener mClickListener = null;	
	private AdapterView<?> mParent = null;
	private int spacing;
	private int maxHeight;
	private int minHeight;
	
	/**
	 * The context is cast to Activity to read display metrics, so it must be an Activity.
	 */
	public HaKmAdapter(Context context, ArrayList<String> datalst, int resource, AdapterView<?> parent ,int space) {
		mContext = context;
		mData = datalst;
		mResource = resource;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
		spacing = space;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The row height is bounded between 38 and 60 scaled pixels.
		maxHeight = (int)(dm.scaledDensity*60);
		minHeight = (int)(dm.scaledDensity*38);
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

	public int getSelection() {
		return mSelection;
	}
	public void setSelection(int selection) {
		mSelection = selection;
		notifyDataSetChanged();
	}
	public void setDataLst(ArrayList<String> datalst) {
		mData = datalst;
		mSelection = 0;
		notifyDataSetChanged();
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}
	/**
	 * Reports clicks as item clicks on mParent with the bound position and an id of 0.
	 */
	public class ItemViewClick implements View.OnClickListener {
		int mPos = 0;
		ItemViewClick(int position) {
			mPos = position;
		}
		@Override
		public void onClick(View v) {
			if (mClickListener != null) {
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView holder = null;
		
		if (convertView != null) {
			holder = (TextView) convertView;
			// A recycled row gets a new handler so that it reports its current position.
			holder.setOnClickListener(new ItemViewClick(position));
		} else {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = (TextView) convertView;
			holder.setOnClickListener(new ItemViewClick(position));
		}
		
		int height = parent.getHeight();
		ViewGroup.LayoutParams lp = holder.getLayoutParams();
		// Parent height 500 with spacing 5 gives (500-40-10)/8 = 56. At a scaledDensity of 1.5 the
		// bounds are 57 and 90, so the row is raised to 57.
		lp.height = (height-spacing*8-10)/8; 
		if(lp.height>maxHeight){
			lp.height =maxHeight;
		}else if(lp.height<minHeight){
			lp.height =minHeight;
		}
		holder.setLayoutParams(lp);

		String nameStr = mData.get(position);
		// A null entry keeps whatever text a recycled row already showed.
		if (nameStr != null) {
			holder.setText(nameStr);
		}
		
		return convertView;
	}

}
