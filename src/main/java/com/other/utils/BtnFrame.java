/*
 * Builds one clickable list row. The row has a tinted background view, a ">" marker on the right,
 * two one-pixel divider lines underneath, and a left-aligned label added through setText. All of
 * these sit in an inner RelativeLayout. Taps on the background view are forwarded to the listener
 * registered through setOnClickListener, with this frame as the argument, so the handler can call
 * getJingLuoName to find out which entry was chosen.
 */
package com.other.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.acupointEx.R;

public class BtnFrame extends RelativeLayout {
	String mJingLuo;
	RelativeLayout mRlayout;
	Context mCtx;
	int mHei;
	
	private static final String ITEM_BG_COLOR = "#e2e2da";
	private static final String ITEM_DILEVER_COLOR = "#c9bc9c";
	public BtnFrame (Context context){
		this(context,null);
	}
	
	/**
	 * Set only through the overridden setOnClickListener, and invoked only from the background
	 * view's click handler.
	 */
	OnClickListener mJingLuoClickListener = null;
	
	public BtnFrame(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.windowTitleStyle);
	}

	public BtnFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		
		mRlayout = new RelativeLayout(context);
		mHei = (int)getResources().getDimension(R.dimen.stretch_title_hei);
		final LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,mHei);

		final View viewbg = new View(context);
		// Ids 1 to 3 only need to be unique inside mRlayout, where they serve as BELOW anchors for
		// the divider lines.
		viewbg.setId(1);
		viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
		viewbg.setClickable(true);
		viewbg.setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){					
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
						break;
					default:
						viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
						break;
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});
		viewbg.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (mJingLuoClickListener != null) {
					mJingLuoClickListener.onClick(BtnFrame.this);
				}
			}
		});
		mRlayout.addView(viewbg, lps);
		
		TextView enter = new TextView(context);
		enter.setId(2);
		enter.setText(">  ");
		enter.setTextSize(16);
		enter.setTextColor(Color.parseColor(ITEM_BG_COLOR));
		enter.setGravity(Gravity.CENTER_VERTICAL);
		enter.setShadowLayer(1.5f, 1.2f, 1.2f, Color.BLACK);
		// Same height as the background, so the vertically centered marker lines up with the row.
		final LayoutParams lps1 = new LayoutParams(LayoutParams.WRAP_CONTENT, mHei);
		lps1.addRule(ALIGN_PARENT_RIGHT);
		lps1.addRule(ALIGN_PARENT_TOP);
		
		mRlayout.addView(enter, lps1);
		final View mLine1 = new View(mCtx);
		final View mLine2 = new View(mCtx);
		mLine1.setId(3);
		mLine1.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		final LayoutParams lps2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lps2.addRule(RelativeLayout.BELOW, viewbg.getId());
		mRlayout.addView(mLine1, lps2);
		
		mLine2.setBackgroundColor(Color.parseColor("#DBDBDB"));
		final LayoutParams lps3 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The second line has no id because nothing is anchored to it.
		lps3.addRule(RelativeLayout.BELOW, mLine1.getId());
		mRlayout.addView(mLine2, lps3);
		
		addView(mRlayout);
	}
	
	/**
	 * Each call adds another TextView on top of earlier ones rather than replacing them. jingluo
	 * must be a String, or the cast throws ClassCastException.
	 */
	public void setText(CharSequence title, CharSequence jingluo){
		final TextView mText = new TextView(mCtx);
		mJingLuo = (String) jingluo;//这里记录经络的名称，用于后面的经络点进入时使用
		mText.setText(title.toString()+jingluo);
		mText.setTextSize(16);
		mText.setTextColor(Color.parseColor("#57A424"));
		mText.setGravity(Gravity.CENTER_VERTICAL);
		final LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, mHei);
		lps.addRule(ALIGN_PARENT_LEFT);
		lps.addRule(ALIGN_PARENT_TOP);
		mRlayout.addView(mText,lps);
	}
	
	public String getJingLuoName(){
		return mJingLuo;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mJingLuoClickListener = l;
	}
}
