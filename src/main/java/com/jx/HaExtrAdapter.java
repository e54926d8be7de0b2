/*
 * Backs the directory and item grids of the extension browser with a string list, inflating a row
 * layout whose root must be a TextView. Row clicks go through a per-row View.OnClickListener that
 * calls the registered AdapterView.OnItemClickListener with the stored AdapterView, the row view,
 * its position and an id of 0. The browser reads the stored selection back to recall which
 * directory was chosen. Setting the selection or swapping the data list calls
 * notifyDataSetChanged.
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

//扩展内容目录/项列表的BaseAdaper
class HaExtrAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext = null;
    private ArrayList<String> mData = null; //对应的数据集合
    private int mResource; //对应显示的layout项
    /**
     * Set by setSelection and reset to 0 by setDataLst; the browser reads it through getSelection
     * to know which directory a second-level item belongs to.
     */
    private int mSelection = 0; //选中的项
    private AdapterView.OnItemClickListener mClickListener = null;
    private AdapterView<?> mParent = null; //对应的AdapterView
    
    //构造，c:用于构建LayoutInflater;datalst:对应的数据集合;resource:对应显示的layout项;parent:对应的AdapterView
    public HaExtrAdapter(Context c, ArrayList<String> datalst, int resource, AdapterView<?> parent) {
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
	
	public void setSelection(int sl){//设置选中项，同时强制刷新
		mSelection = sl;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes the list by reference; the browser passes the same list it clears and refills, so this
	 * call mainly forces the redraw.
	 */
	public void setDataLst(ArrayList<String> datalst){ //设置数据集合，重置选中项，同时强制刷新
		mData = datalst;
		mSelection = 0;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){//设置item点击响应器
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
			if(mClickListener!=null)
				mClickListener.onItemClick(mParent, v, mPos, 0);			
		}
	}
	
	/**按position返回项对应的view*/
	public View getView(int position, View convertView, ViewGroup parent) {
        TextView holder;
        // The cast requires the layout root to be a TextView, otherwise a ClassCastException is
        // thrown.
        if (convertView != null) {
            //这里直接复用缓存View
        	holder = (TextView)convertView;
     	   holder.setOnClickListener(new ItemViewClick(position));
        } else {
            //没有缓存,加载视图
            convertView = mInflater.inflate(mResource, parent, false);
            holder = (TextView) convertView;
     	   holder.setOnClickListener(new ItemViewClick(position));
        }
    	String nameStr = mData.get(position);
    	if(nameStr!=null)
    		holder.setText(nameStr);       
        return convertView;
	}
	
}
