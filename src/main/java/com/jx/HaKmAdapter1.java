/*
 * Adapter that turns a list of strings into TextView rows for an AdapterView; it matches
 * HaKmAdapter except that row height is left to the item layout. getView reuses or inflates a row
 * and restyles it on every call with a fixed background, text colour and shadow. It also attaches
 * a new ItemViewClick, which forwards the tap and the position, with the AdapterView given to the
 * constructor, to the listener set by setOnItemClickListener. setDataLst swaps the data and resets
 * the selection to 0.
 */
package com.jx;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.other.jx.R;

import java.util.ArrayList;

// 定义我们的Adapter,要继承自BaseAdapter
class HaKmAdapter1 extends BaseAdapter {	
	
    // 上下文,必须得有，下面要用来将布局xml进行实例化
    private Context mContext;
    // 数据源
    private ArrayList<String> mData;
    // 自定义的资源文件,每一项的模板
    private int mResource;
    // LayoutInflater，用来找xml布局文件，并且实例化
    private LayoutInflater mInflater;
    
    // 当前选中的索引
    private int mSelection = 0;
    private int spacing;
    // 每一行的高度
    private int maxHeight;
    private int minHeight;
    
    // 构造器，初始化几个关键变量，另外一个自定义的父容器
    public HaKmAdapter1(Context c, ArrayList<String> datalst, int resource, AdapterView<?> parent, int space)  {
        // The context must be an Activity, because the constructor casts it to read the display
        // metrics.
        mContext = c;
        mData = datalst;
        mResource = resource;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取xml布局实例化工具对象
        mParent = parent;
        spacing = space;
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxHeight = (int)(60 * dm.scaledDensity);
        minHeight = (int)(38 * dm.scaledDensity);
    }
    // 获取容器元素个数
    @Override  
    public int getCount() {  
        return mData.size();  
    }  
    // 获取某一个索引对应的数据
    @Override  
    public Object getItem(int position) {  
        return mData.get(position);  
    }  
    // 通过position获取id
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
    // 获取当前选择
    public int getSelection() {
    	return mSelection;
    }
    // 设置当前选择
    public void setSelection(int sl) {
    	mSelection = sl;
    	notifyDataSetChanged();// 这个貌似是主动刷新UI绘制的
    }
    // 重新设置一个数据源，并重置当前选择
    public void setDataLst(ArrayList<String> datalst) {
    	mData = datalst;
    	mSelection = 0;
    	notifyDataSetChanged();
    }
    // 内部类，实现自己的单元格点击事件，回调的实现是mClickListener.onItemClick(mParent, v, mPos, 0);
    public class ItemViewClick implements View.OnClickListener 
    {
    	/**
    	 * Fixed when the listener is created; getView makes a new listener on every call so that a
    	 * reused view reports its current position.
    	 */
    	int mPos;
    	ItemViewClick(int position) {
    		mPos = position;
    	}
		@Override
		public void onClick(View v) {
			if(mClickListener != null) {
    			// The id argument is always 0, not the value of getItemId.
    			mClickListener.onItemClick(mParent, v, mPos, 0);// 这个点击事件是外部给的，这里就是回调
    		}
		}
    }
    // 外部设置的单元格点击监听器
    private AdapterView.OnItemClickListener mClickListener = null;
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
    	
    	mClickListener = clickListener;
    }
    private AdapterView<?>mParent = null;
    // 绘制单元格，convertView接口，回收的利用机制
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Inflating with the parent but false gives the new row layout params without attaching it
    	// to the parent.
    	TextView holder;
        if (convertView != null) {  
            holder = (TextView) convertView;
            // 设置一个点击事件
            holder.setOnClickListener(new ItemViewClick(position));
        } else {  
            // 没有可复用的视图时实例化xml，false-不直接添加到parent
            convertView = mInflater.inflate(mResource, parent, false);  
            
            holder = (TextView) convertView;
            // 设置一个点击事件
            holder.setOnClickListener(new ItemViewClick(position));
        }  
        
        // 每一个元素的背景
        holder.setBackgroundResource(R.drawable.km_btn_back);// 背景资源
        // Together with the background above, the style is reapplied on every call, so a reused
        // view always looks the same whatever row it showed before.
        holder.setTextColor(0xd0491919);// 字体颜色
        holder.setShadowLayer(1.5f, 1.2f, 1.2f, 0xb0ffffff);// 阴影效果
        
        String nameStr = mData.get(position);
        // A null entry leaves the reused view's old text in place.
        if(nameStr != null)
        	holder.setText(nameStr);

        return convertView;  
    }  
}
