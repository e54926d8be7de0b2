/*
 * Drives an expandable list of HaExtrContentItem rows, each with a head, a 1-based number,
 * optional text and picture, and a detail area that opens or closes. setClicked flips one item's
 * bOpen and flags it with bChange. When opening, it also closes every other item, then asks the
 * list to redraw. getView reads those flags: a flagged item plays the open or close animation once
 * and clears its flag, while an unflagged item has its detail area shown or hidden directly. The
 * two listener classes finish what the animations start: showing the area and scrolling to it, or
 * hiding it after the close.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jx.HaExtrAboutBrowser.HaExtrContentItem;
import com.other.jx.R;

import java.util.ArrayList;

class HaExtrAboutAdapter extends BaseAdapter
{
	private int mSelection = 0;
	private boolean bOpen = false;
	
	private ArrayList<HaExtrAboutBrowser.HaExtrContentItem> mData;
    private LayoutInflater mInflater; 
    private Context mContext;
    private int mResource;
    
    public HaExtrAboutAdapter(Context c, ArrayList<HaExtrContentItem> datalst, int resource)
    {
    	mContext = c;
    	mData = datalst;
    	mResource = resource;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
    @Override  
    public int getCount() {return mData.size();}

    @Override  
    public Object getItem(int position) {return mData.get(position);}

    @Override  
    public long getItemId(int position) {return position;}
    
    /**
     * Only the tapped item gets bChange, so it alone animates; the others closed here are simply
     * hidden on the next redraw. For example, with item 2 open, setClicked(5) opens item 5 with
     * the scale animation and item 2 just disappears. Calling setClicked(5) again sets bOpen false
     * and bChange true, so item 5 plays the close animation.
     */
    public void setClicked(int sl)
    {
    	if (mSelection != sl)
		{
			mSelection = sl;
		}
    	
    	mData.get(sl).bOpen = !mData.get(sl).bOpen;
    	mData.get(sl).bChange = true;
    	if(mData.get(sl).bOpen)
		{
		    for(int i=0; i<mData.size(); i++)
		    {
		        if(i != sl)
		        {
		            mData.get(i).bOpen = false;
		        }
		    }
		}
		notifyDataSetChanged();
    }
    
    public void setDataLst(ArrayList<HaExtrContentItem> datalst)
    {
    	mData = datalst;
    	mSelection = 0;
    	notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	if (convertView == null)
    	{
    		convertView = mInflater.inflate(mResource, parent, false);
    	}
    	final LinearLayout conLayout = (LinearLayout)(convertView.findViewById(R.id.extrabout_content));

    	TextView tagView = (TextView)(convertView.findViewById(R.id.extrabout_itemhead));
    	
    	TextView numView = (TextView)(convertView.findViewById(R.id.extrabout_itemNum));

    	TextView conView = (TextView)(convertView.findViewById(R.id.extrabout_itemcontent));
    	
    	TextView stateView = (TextView)(convertView.findViewById(R.id.extrabout_itemstate));
    	
    	ImageView conImage = (ImageView)(convertView.findViewById(R.id.extrabout_conimg));

    	
    	HaExtrContentItem item= mData.get(position);
    	tagView.setText(item.nameStr);
    	// Row numbers are 1-based: position 0 shows "1".
    	numView.setText(String.valueOf(position + 1));
    	if (item.textStr != null)
		{
    		conView.setVisibility(View.VISIBLE);
    		conView.setText(item.textStr);
		}
    	else 
		{
    		conView.setVisibility(View.GONE);
		}
    	if (item.picDrawable != null)
		{
    		conImage.setVisibility(View.VISIBLE);
    		conImage.setImageDrawable(item.picDrawable);
		}
    	else 
		{
    		conImage.setVisibility(View.GONE);
		}
    	
    	if(item.bOpen)
		{
    	    stateView.setText(R.string.item_close); 
    	    stateView.setPadding(0, 0, 0, 2);
    	    // bChange is cleared before the animation starts, so later redraws of the same row
    	    // fall through to the plain visibility sync instead of replaying it.
    	    if(item.bChange == true)
    	    {
    	    	item.bChange = false;
	    	    Animation openAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.scale);
				openAnimation.setAnimationListener(new openDetail(conLayout, parent, position));
				conLayout.setAnimation(openAnimation);
    	    }
    	    else
    	    {
    	    	// Without a pending change, the area is just kept in step with bOpen, which covers
    	    	// recycled views that last showed another row.
    	    	if(conLayout.getVisibility() == View.GONE)
        			conLayout.setVisibility(View.VISIBLE);
    	    }
    	    
		}
    	else
    	{
    	    stateView.setText(R.string.item_open); 
    	    stateView.setPadding(0, 4, 0, 0);
    	    if(item.bChange == true)
    	    {
    	    	item.bChange = false;
    			// The area must be visible for the close animation to be seen; closeDetail hides
    			// it once the animation ends.
    			conLayout.setVisibility(View.VISIBLE);
    	    	Animation closeAnimation = AnimationUtils.loadAnimation(
					mContext, R.anim.scales);
			closeAnimation.setAnimationListener(new closeDetail(conLayout));
			conLayout.setAnimation(closeAnimation);
    	    }
    	    else
    	    {
    	    	if(conLayout.getVisibility() == View.VISIBLE)
        			conLayout.setVisibility(View.GONE);
    	    }
		}
    	
    	return convertView;
    }
    

    /**
     * Shows the detail area as the open animation starts. On API level FROYO or later, it then
     * scrolls the list so the opened row comes into view, which needs the row's parent to be a
     * ListView.
     */
    class openDetail implements Animation.AnimationListener {
		View v; ViewGroup parent; int position;

		openDetail(View v, ViewGroup parent, int position)
		{
			this.v = v;
			this.parent = parent;
			this.position = position;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			v.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				((ListView) parent).smoothScrollToPosition(position); // 自动滚动到选中页面
		    }
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	
    /**
     * Hides the detail area when the close animation ends, so the collapsed state holds after the
     * animation.
     */
    class closeDetail implements Animation.AnimationListener {
		View v;

		closeDetail(View v) {
			this.v = v;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			v.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
}
