/*
 * Supplies a list of strings to an AdapterView, each row being an inflated layout whose root is a
 * TextView showing one string. A caller builds it with the data list, a row layout and the owning
 * AdapterView, then may register an item click listener. Each row's own click handler forwards to
 * that listener with the row position. The selection index is only stored and triggers a refresh;
 * it is not applied to the rows here.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//BaseAdaper 用于每项只包含单个TextView的情况
class HaExtrAboutSingleAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext = null;
    private ArrayList<String> mData = null; //对应的数据集合
    private int mResource; //对应显示的layout项
    private int mSelection = 0; //选中的项
    private AdapterView.OnItemClickListener mClickListener = null;
    /**
     * Passed as the parent argument when forwarding row clicks, so the listener sees the same
     * AdapterView it would see for a native item click.
     */
    private AdapterView<?> mParent = null; //对应的AdapterView
    
    //构造，c:用于构建LayoutInflater;datalst:对应的数据集合;resource:对应显示的layout项;parent:对应的AdapterView
    public HaExtrAboutSingleAdapter(Context c, ArrayList<String> datalst, int resource, AdapterView<?> parent) {
    	mContext = c;
    	mData = datalst;
    	mResource = resource;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	public int getSelection(){ //获取选中项
		return mSelection;
	}
	
	public void setSelection(int sl){ //设置选中项，同时强制刷新
		mSelection = sl;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the caller's list reference, so later changes to that list appear after the next
	 * refresh.
	 */
	public void setDataLst(ArrayList<String> datalst){ //设置数据集合，重置选中项，同时强制刷新
		mData = datalst;
		mSelection = 0;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){ //设置item点击响应器
		mClickListener = clickListener;
	}

	/**内部类，项点击监听器*/
	public class ItemViewClick implements View.OnClickListener{
		int mPos = 0;
		//构造
		ItemViewClick(int position){
			mPos = position;
		}
		//点击响应
		public void onClick(View v) {
			// Without a registered listener a click does nothing.
			if(mClickListener!=null)
				mClickListener.onItemClick(mParent, v, mPos, 0);			
		}
	}
	
	/**按position返回项对应的view*/
	public View getView(int position, View convertView, ViewGroup parent) {
        TextView holder;
        // Whether the view is recycled or freshly inflated, it gets a new click handler bound to
        // the current position, because a recycled view may still carry an earlier row's handler.
        if (convertView != null) {
            //这里直接复用缓存View
        	holder = (TextView)convertView;
     	   holder.setOnClickListener(new ItemViewClick(position));
        } else {
            //没有缓存, 加载视图
            convertView = mInflater.inflate(mResource, parent, false);
            holder = (TextView) convertView;
     	   holder.setOnClickListener(new ItemViewClick(position));
        }
    	String nameStr = mData.get(position);
    	// A null entry leaves the TextView text unchanged, which on a recycled view is the
    	// previous row's text.
    	if(nameStr!=null)
    		holder.setText(nameStr);       
        return convertView;
	}
	
}
