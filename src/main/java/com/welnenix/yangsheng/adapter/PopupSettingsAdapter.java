/*
 * Fills a popup menu list with string labels, each shown with a left icon taken by position from
 * one of two icon arrays chosen once in the constructor from MyApp.isShowJiuYouModle. Each row's
 * text also gets a left margin that depends on the hand-habit setting read from ConfigUtil on
 * every getView call. Position n uses ICON_LIST[n], so the label list must line up with the chosen
 * array and hold no more than its five or six entries.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ConfigUtil;

public class PopupSettingsAdapter extends ArrayListAdapter<String> {

	private Context mContext = null;

	private Integer[] ICON_LIST = null;
	private Integer[] ICON_LIST_1 = { R.drawable.ask_famous_doctor,
			R.drawable.ask_doctor, R.drawable.service_center,
			R.drawable.suggest_icon, R.drawable.settings };
	/**
	 * Differs from ICON_LIST_1 only by the jiuyouquan icon at index 2, which shifts every later
	 * icon one position down.
	 */
	private Integer[] ICON_LIST_2 = { R.drawable.ask_famous_doctor,
			R.drawable.ask_doctor, R.drawable.jiuyouquan,
			R.drawable.service_center, R.drawable.suggest_icon,
			R.drawable.settings };

	public PopupSettingsAdapter(Context context) {
		super(context);
		this.mContext = context;
		if(MyApp.isShowJiuYouModle){
			ICON_LIST=ICON_LIST_2;
		}else{
			ICON_LIST=ICON_LIST_1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater Inflater = LayoutInflater.from(mContext);
			row = Inflater.inflate(R.layout.item_popup_settings, null);
			holder = new ViewHolder();
			holder.mItemText = (TextView) row.findViewById(R.id.groupItem);
			row.setTag(holder);
		}
		RelativeLayout.LayoutParams	params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The context is cast to Activity to reach its WindowManager, so this adapter must be
		// built with an Activity context.
		Activity activity=(Activity) mContext;
		if(!ConfigUtil.getHabitHand(mContext)){
			params.setMargins(0, 0, 0,	0);
		}else{
			// The margin is the display width divided by the Menu_Magin integer resource; for
			// example, a 1080-pixel width and a value of 4 give a 270-pixel left margin.
			int num=activity.getResources().getInteger(R.integer.Menu_Magin);		
			params.setMargins(activity.getWindowManager()
					.getDefaultDisplay().getWidth() / num, 0, 0, 0);
		}
		holder.mItemText.setLayoutParams(params);
		
		String item = mList.get(position);
		Drawable leftDrawable=mContext.getResources().getDrawable(ICON_LIST[position]);
		holder.mItemText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		holder.mItemText.setText(item);
		return row;
	}

	private class ViewHolder {
		TextView mItemText = null;
	}

}
