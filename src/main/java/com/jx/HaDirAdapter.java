/*
 * Shows a list of strings as rows whose root view is a TextView, and passes row taps to one
 * OnItemClickListener as if the AdapterView given at construction had reported them. On each call,
 * getView attaches a new ItemViewClick that holds the row position, and that handler calls the
 * registered listener with it. setDataLst swaps the list and resets the selection to 0. Both it
 * and setSelection call notifyDataSetChanged so the view redraws.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaDirAdapter extends BaseAdapter
{
	private int mSelection = 0;
	private ArrayList<String> mData;
    private LayoutInflater mInflater; 
    private Context mContext;
    private int mResource;
    private OnItemClickListener mClickListener = null;
    /**
     * AdapterView handed to the listener as its parent argument, so a shared listener can tell
     * which view the tap came from.
     */
    private AdapterView<?> mParent = null;
    public HaDirAdapter(Context c, ArrayList<String> datalst, int resource, AdapterView<?> parent)
    {
    	mContext = c;
    	mData = datalst;
    	mResource = resource;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mParent = parent;
    }
	
    @Override  
    public int getCount() {return mData.size();}

    @Override  
    public Object getItem(int position) {return mData.get(position);}

    @Override  
    public long getItemId(int position) {return position;}
    
    public int getSelection() {return mSelection;}
    public void setSelection(int sl)
    {
    	mSelection = sl;
    	notifyDataSetChanged();
    }
    
    public void setDataLst(ArrayList<String> datalst)
    {
    	mData = datalst;
    	mSelection = 0;
    	notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
    	mClickListener = clickListener;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	TextView holder = null;
    	// A recycled view gets a new listener here because the position it shows changes from one
    	// call to the next.
    	if (convertView != null)
    	{
    		holder = (TextView)(convertView);
    		holder.setOnClickListener(new ItemViewClick(position));
    	}
    	else
    	{
    		convertView = mInflater.inflate(mResource, parent, false);
    		// The inflated layout's root must be a TextView for this cast to succeed.
    		holder = (TextView)convertView;
    		holder.setOnClickListener(new ItemViewClick(position));
    	}
    	
    	String nameStr = mData.get(position);
    	// A null entry leaves whatever text the view already had.
    	if (nameStr != null)
    	{
    		holder.setText(nameStr);
    	}
    	
    	return convertView;
    }
    
    public class ItemViewClick implements OnClickListener
    {
    	int mPos;
    	ItemViewClick(int position) {mPos = position;}
    	public void onClick(View v)
    	{
    		if (mClickListener != null)
    		{
    			// The row id is always passed as 0, so the position is the only index the listener
    			// gets.
    			mClickListener.onItemClick(mParent, v, mPos, 0);
    		}
    	}
    }
}
