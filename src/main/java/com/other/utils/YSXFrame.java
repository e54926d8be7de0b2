/*
 * Builds a fixed-height list row with a clickable description text spanning the width, a ">" arrow
 * at its right end, a square badge over its left padding, and two 1-pixel lines, one below the
 * text and one at the bottom. SetYSXInfo sets the badge background and looks up the description
 * text from two parallel string arrays. A click on the text hands the stored name to the
 * registered listener.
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

public class YSXFrame extends RelativeLayout {
	Context mCtx;
	RelativeLayout.LayoutParams mLparams;
	TextView mNoTView, mDesTView;
	private int clrSize;
	private int clrMargin = 30;
	
	CharSequence mYsxName;
	OnClickYSXListener listener;
	
	/**
	 * These are static, so each new row re-reads the dimensions and every row shares the values
	 * read last.
	 */
	static int YSXLEFTNOWID;
	static int YSXFRAMEHEI;
	
	public YSXFrame(Context context) {
		this(context, null);
	}
	
	public YSXFrame(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.windowTitleStyle);
	}
	
	public YSXFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		
		YSXFRAMEHEI = (int) getResources().getDimension(R.dimen.ysx_frame_hei);
		YSXLEFTNOWID = (int) getResources().getDimension(R.dimen.ysx_no_wid);

		clrSize = (int) getResources().getDimension(R.dimen.ysx_clr_hei);
		
		// Description text
		mDesTView = new TextView(context);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, YSXFRAMEHEI);
		mLparams.rightMargin = clrMargin;
		mLparams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The ids let later children be placed against this text: the arrow aligns to its right
		// edge and the first line sits below it.
		mDesTView.setId(1);
		
		mDesTView.setText("");
		mDesTView.setTextSize(18);
		// Left padding of the badge-column width keeps the text clear of the badge, which is added
		// later and so draws over this view's left part.
		mDesTView.setPadding(YSXLEFTNOWID, 0, 0, 0);
		mDesTView.setTextColor(Color.parseColor("#636363"));
		mDesTView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);		
		mDesTView.setBackgroundColor(Color.WHITE);
		
		addView(mDesTView, mLparams);
		mDesTView.setClickable(true);
		
		mDesTView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev){
				switch(ev.getAction()){
					case MotionEvent.ACTION_DOWN: 
					case MotionEvent.ACTION_MOVE:
						mDesTView.setBackgroundColor(Color.WHITE);
						break;
					default:
						mDesTView.setBackgroundColor(Color.WHITE);
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		
		mDesTView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onYSXClick(mYsxName);
				}
			}
		});
		
		// ">" arrow
		TextView tv = new TextView(context);
		// The arrow is 36 pixels wide, and ALIGN_RIGHT puts its right edge on the description's
		// right edge, just inside that view's right margin.
		mLparams = new RelativeLayout.LayoutParams(36, YSXFRAMEHEI);
		mLparams.addRule(ALIGN_RIGHT, mDesTView.getId());
		tv.setText(">");
		tv.setTextSize(18);
		tv.setTextColor(Color.parseColor("#DBDBDB"));
		tv.setGravity(Gravity.CENTER);
		addView(tv, mLparams);
		
		// Number badge
		mNoTView = new TextView(context);
		mLparams = new RelativeLayout.LayoutParams(clrSize, clrSize);
		mLparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mLparams.leftMargin = clrMargin;
		mNoTView.setId(2);
		mNoTView.setText("");
		mNoTView.setTextSize(18);
		mNoTView.setTextColor(Color.WHITE);
		mNoTView.setGravity(Gravity.CENTER);
		addView(mNoTView, mLparams);
		mNoTView.setClickable(false);
		
		View mLine1 = new View(mCtx);
		mLine1.setId(3);
		mLine1.setBackgroundColor(Color.WHITE);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(BELOW, mDesTView.getId());
		addView(mLine1, mLparams);

		View mLine2 = new View(mCtx);
		mLine2.setId(4);
		mLine2.setBackgroundColor(Color.parseColor("#DBDBDB"));
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mLine2, mLparams);
	}

	public void SetYSXInfo(int peoId, CharSequence peoName){
		mNoTView.setBackgroundResource(peoId);
		mYsxName = peoName;
		mDesTView.setText(getSummarize(mYsxName));
		
	}
	
	/**
	 * Scans ysx_key for an exact match and returns that key joined to the summary at the same
	 * index, so key "K" at index 2 with summary "S" gives "K---S". It returns null when nothing
	 * matches, and SetYSXInfo passes that null to setText. key must be a String, or the cast
	 * throws.
	 */
	public String getSummarize(CharSequence key){
		String[] sStrKey = getResources().getStringArray(R.array.ysx_key);
		String[] sStrVal = getResources().getStringArray(R.array.ysx_summarize);
		for(int i=0; i<sStrKey.length; i++){
			if(((String) key).compareTo(sStrKey[i]) == 0){
				return sStrKey[i] + new StringBuilder("---").append(sStrVal[i]).toString();
			}
		}
		return null;
	}
	
	public void SetOnClickYSXListener(OnClickYSXListener l){
		listener = l;
	}
	
	public interface OnClickYSXListener {
		void onYSXClick(CharSequence YsxName);
	}
}
