package com.syrodex.acupoint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrodex.acupoint.R;
import com.syrodex.acupoint.bean.GridMenuItem;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.DatabaseMessage;

import java.util.List;

public class MenuAdapter extends BaseAdapter{
	private Context context;
	private List<GridMenuItem> mList;
	private final String queryKey="0";//查询通知消息数量所用的键
	private final int bindPhonePosition=6;//绑定手机在列表位置
	private int textColor = Color.WHITE;
	
	public MenuAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_menu, null);
			holder.icon=(ImageView)convertView.findViewById(R.id.item_image);
			holder.text=(TextView)convertView.findViewById(R.id.item_text);
			if (getTextColor()!=Color.WHITE) {
				holder.text.setTextColor(getTextColor());
			}
			holder.redPoint = (TextView) convertView.findViewById(R.id.text_red_point);
			convertView.setTag(holder);
		}
		holder=(Holder)convertView.getTag();
		GridMenuItem item=mList.get(position);
		//设置图片和名称
		if (item.isEnable()) {
			holder.icon.setBackgroundResource(item.getEnImg());
		}else {
			holder.icon.setBackgroundResource(item.getDisImg());
		}
		holder.text.setText(item.getName());
		//判断是否显示红点提示
		if (MyApp.isInitJpush()) {
			if (position==0) {
				int unreadCount = DatabaseMessage.getInstance(context).countByTag(queryKey);
				if (unreadCount>0) {
					if (unreadCount>99) {
						holder.redPoint.setText("99+");
					}else {
						holder.redPoint.setText(unreadCount+"");
					}
					holder.redPoint.setVisibility(View.VISIBLE);
				}else {
					holder.redPoint.setVisibility(View.GONE);
				}
				
			}
		}
		//设置“绑定手机”
		if (position==bindPhonePosition ) {
			String mobile=MyApp.sUserInfo.getMobile();
			if (!MyApp.isLoginOK()||TextUtils.isEmpty(mobile)) {
				holder.text.setText(context.getString(R.string.bind_my_phone));
				
			}else {
				holder.text.setText(context.getString(R.string.change_bind_phone));	
			}
		}
		
		return convertView;
	}
	
	class Holder{
		private ImageView icon;
		private TextView text;
		private TextView redPoint;
	}
	public List<GridMenuItem> getmList() {
		return mList;
	}
	public void setmList(List<GridMenuItem> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
