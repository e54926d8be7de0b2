/*
 * Feeds a ListView with expandable rows, each a head text plus a body that opens or closes with an
 * animation. setClicked flips an item's bOpen and sets bChange; the next getView for that row
 * plays the scale animation once and clears bChange, and later calls only match visibility to
 * bOpen. The row at mXueWeiPos shows its body in a HaTableTextView, and every other row shows
 * plain text.
 */
package com.jx;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

class HaContentAdapter extends BaseAdapter {
	private Context mContext;
	private HaItemContent.HaItem[] mData;
	private int mResource;
	private int mSelection = 0; 
	private LayoutInflater mInflater;
	private int mXueWeiPos = 0;
	
	/**
	 * Shows the body as the open animation starts and, from API 8, scrolls the list so the row
	 * comes into view; parent must be the ListView.
	 */
	class openDetail implements Animation.AnimationListener {
		View v;
		ViewGroup parent;
		int position;
		openDetail (View v,  ViewGroup parent, int position) {
			this.v = v;
			this.parent = parent;
			this.position = position;
		}
		@Override
		public void onAnimationStart(Animation arg0) {
			v.setVisibility(View.VISIBLE);
			//api 8，平滑滚动效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                ((ListView) parent).smoothScrollToPosition(position); 
            }
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}	
	}
	/**
	 * Hides the body only when the close animation ends, so it stays visible while shrinking.
	 */
	class closeDetail implements Animation.AnimationListener {
		View v;
		closeDetail (View v) {
			this.v = v;
		}
		@Override
		public void onAnimationStart(Animation arg0) {
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			v.setVisibility(View.GONE);
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}	
	}
	
	public HaContentAdapter(Context context, HaItemContent.HaItem[] datalst, int resource, int xwpos) {
		super();
		
		this.mContext = context;
		this.mData = datalst;
		this.mResource = resource;
		this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mXueWeiPos = xwpos;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Toggles the item at selection. An index outside mData is caught and printed, and the list is
	 * still told to redraw.
	 */
	public void setClicked(int selection) {   
        if (mSelection != selection) {   
            mSelection = selection;   
        }    
        
        if (mData != null) {
        	try {
        		mData[selection].bOpen = mData[selection].bOpen ? false : true;
        		mData[selection].bChange = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        notifyDataSetChanged();
    }  
	
	/**
	 * Per-item open state is not reset here, since bOpen and bChange live on the items themselves.
	 */
	public void setDataLst(HaItemContent.HaItem[] datalst) {
		mData = datalst;
		mSelection = 0;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null) {	
			v = mInflater.inflate(mResource, parent, false);
		}

		TextView tagView = ((TextView)v.findViewById(com.other.jx.R.id.detail_itemhead));
		TextView conView = ((TextView)v.findViewById(com.other.jx.R.id.detail_itemcontent));
		HaTableTextView tableView = ((HaTableTextView)v.findViewById(com.other.jx.R.id.detail_tablecontent));	

		// Content must be a HaTableTextView.HaTableViewOriginData at mXueWeiPos and a String
		// elsewhere, or the casts below throw.
		HaItemContent.HaItem item = mData[position];

		//set tview tag
		tagView.setText(item.tag);
		if (position == this.mXueWeiPos) {
			conView.setVisibility(View.GONE);
			tableView.setTableViewOriginData((HaTableTextView.HaTableViewOriginData)item.content);
			// From here conView is whichever view shows the body, so the open and close logic
			// works on either.
			conView = tableView;
		} else {
			tableView.setVisibility(View.GONE);
			conView.setMovementMethod(null); 
			conView.setText((String)(item.content));
		}
		
		// bChange makes the animation run once; on later binds, recycled views included,
		// visibility simply follows bOpen.
		if (item.bOpen) {
			if (item.bChange){
				item.bChange = false;
				Animation openAnimation = AnimationUtils.loadAnimation(mContext, com.other.jx.R.anim.scale);
				openAnimation.setAnimationListener(new openDetail(conView, parent, position));
				conView.setAnimation(openAnimation);
			} else {
				if (conView.getVisibility() == View.GONE) {
					conView.setVisibility(View.VISIBLE);
				} 
			}
		} else {
			if (item.bChange) {
				item.bChange = false;
				// Made visible first so the close animation can play before closeDetail hides it.
				conView.setVisibility(View.VISIBLE);
				Animation closeAnimation = AnimationUtils.loadAnimation(mContext, com.other.jx.R.anim.scales);
				closeAnimation.setAnimationListener(new closeDetail(conView));
				conView.setAnimation(closeAnimation);
			} else {
				if (conView.getVisibility() == View.VISIBLE) {
					conView.setVisibility(View.GONE);
				} 
			}
		}
		
		return v;
	}
}
