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

import com.other.jx.R;

import java.util.ArrayList;

/**
 *  Class Name    : HaKmAdapter1.java
 *  Description   : GridView适配器
 */
class HaKmAdapter1 extends BaseAdapter{
	/**
	 * Holds the display strings. getView() reads this list by position, so it must not be changed
	 * in place without notifying.
	 */
	private java.util.ArrayList<String> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mResource;
	private int mSelection = 0;
	private android.widget.AdapterView.OnItemClickListener mClickListener = null;
	private android.widget.AdapterView<?> mParent = null;
	private int minHeight,maxHeight;
	private int spacing;
	
	/**
	 *  Name:        HaKmAdapter1
	 *  Parameters:  Context c			上下文
	 *               ArrayList<String> datalst 展现数据
	 *               int resource              item视图布局
	 *  Description: 构造函数
	 */
	public HaKmAdapter1(Context c,java.util.ArrayList<String> datalst,int resource,AdapterView<?> parent,int space)
	{
		// The Context must be an Activity. The constructor casts it to read the display metrics.
		mContext = c;
		mData = datalst;
		mResource = resource;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
		spacing = space;
		
		final DisplayMetrics dm = new DisplayMetrics();
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // Heights are converted from scaled units to pixels. For example, with a scaledDensity of
		 // 2.0 this gives 120 px and 76 px.
		 maxHeight = (int)(60 * dm.scaledDensity);
		 minHeight = (int)(38 * dm.scaledDensity);
	}
	
	/**
	 *  Name:        getCount
	 *  Parameters:  none;
	 *  Description: 得到Item总数
	 *  Returns:     int
	 */
	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	/**
	 *  Name:        getItem
	 *  Parameters:  int position；得到的数据Item索引
	 *  Description: 返回指定索引的Item数据
	 *  Returns:     Object
	 */
	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	/**
	 *  Name:        getItemId
	 *  Parameters:  int position；得到的数据Item索引
	 *  Description: 返回指定索引的ItemId
	 *  Returns:     long
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 *  Name:        getSelection
	 *  Parameters:  无
	 *  Description: 得到当前设置的选中条目索引
	 */
	public int getSelection()
	{
		return mSelection;
	}
	
	/**
	 *  Name:        setSelection
	 *  Parameters:  sl 选中索引
	 *  Description: 设置选中条目索引
	 */
	public void setSelection(int sl)
	{
		mSelection = sl;
		notifyDataSetChanged();
	}
	
	/**
	 *  Name:        setDataLst
	 *  Parameters:  datalst 数据
	 *  Description: 设置数据
	 */
	public void setDataLst(java.util.ArrayList<String> datalst)
	{
		mData = datalst;
		// New data always resets the selection to the first item.
		mSelection = 0;
		notifyDataSetChanged();
	}
	/**
	 *  Name:        setOnItemClickListener
	 *  Parameters:  AdapterView.OnItemClickListener clickListener Item点击响应函数
	 *  Description: 设置Item点击响应函数
	 *  Returns:     void
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 *  Name:        getView
	 *  Parameters:  int position；当前显示或创建Item索引
	 *               View convertView; 要创建的（或可以复用的）Item子View
	 *               ViewGroup parent；返回创建的（或复用的）Item子View所依附ViewGroup
	 *  Description: 返回per position的View
	 *  Returns:     View
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView holder;
		if (convertView != null) {
			// The item layout's root view must be a TextView. Both recycled and newly inflated
			// views are cast directly.
			holder = (TextView) convertView;
			// The listener is rebuilt on every call because a recycled view may last have shown
			// another position. ItemViewClick captures the current one.
			holder.setOnClickListener(new ItemViewClick(position));
		}else{
			convertView = mInflater.inflate(mResource, parent, false);
			holder = (TextView) convertView;
			holder.setOnClickListener(new ItemViewClick(position));
		}
		holder.setBackgroundResource(R.drawable.km_btn_back);
		holder.setTextColor(0xd0491919);
		holder.setShadowLayer(1.5f, 1.2f,1.2f,0xb0ffffff);
		String nameStr = mData.get(position);
		
		// A null entry leaves whatever text the view already had.
		if(nameStr != null)
		{
			holder.setText(nameStr);
		}
		
		return convertView;
	}
	
	/**
	 * Description    : ItemView OnClickListener
	 */
	public class ItemViewClick implements View.OnClickListener {
		int mPos;

		ItemViewClick(int position) {
			mPos = position;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so one set after the views were built still
			// receives clicks.
			if(mClickListener != null)
			{
				// Reports the AdapterView given to the constructor, not the getView parent. The id
				// is always 0.
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
	};
	
}
/**
 * End of file
 */
