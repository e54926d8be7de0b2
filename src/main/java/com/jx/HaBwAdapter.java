/*
 * Feeds a list of strings to an AdapterView in which each row is a Button inflated from the given
 * layout resource. Button clicks go through ItemViewClick to the listener set with
 * setOnItemClickListener. Callers receive onItemClick with the parent passed to the constructor,
 * the row position and an id of 0.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

class HaBwAdapter extends BaseAdapter {
	private int mSelection = 0;
	private Context mContext;
	/**
	 * The caller's list is kept by reference, so changes to it show up after notifyDataSetChanged.
	 */
	private ArrayList<String> mData;
	private int mResource;
	private LayoutInflater mInflater;
	private AdapterView.OnItemClickListener mClickListener = null;
	private AdapterView<?> mParent = null;
	
	public HaBwAdapter(Context c, ArrayList<String> datalst, int resource, AdapterView<?> parent) {
		mContext = c;
		mData = datalst;
		mResource = resource;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getSelection() {
		return mSelection;
	}
	
	public void setSelection(int sl) {
		mSelection = sl;
		notifyDataSetChanged();
	}
	
	public void setDataLst(ArrayList<String> datalst) {
		mData = datalst;
		mSelection = 0;
		notifyDataSetChanged();
	}

	public class ItemViewClick implements Button.OnClickListener {
		int mPos;
		
		ItemViewClick(int position) {
			mPos = position;
		}
		
		public void onClick(View v) {
			
			if (mClickListener != null) {
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
	}
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Button holder;
		
		if(convertView != null) {
			holder = (Button) convertView;
			// A recycled button may have belonged to another row, so a listener carrying the
			// current position is attached every time.
			holder.setOnClickListener(new ItemViewClick(position));	
		} 
		else {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = (Button) convertView;
			holder.setOnClickListener(new ItemViewClick(position));		
		}
		
		
		String nameStr = mData.get(position);
		// A null entry leaves the button's existing text, which on a recycled view is the previous
		// row's text.
		if(nameStr != null) {
			holder.setText(nameStr);
		}
		
		return convertView;		
	}
	
}
