/*
 * Builds a status bar in code: a logo view in the centre and a button pinned to each side, all
 * vertically centred over a background drawable. Taps on either button go to one
 * OnStatusBtnListener as the label LEFTLABEL or RIGHTLABEL. Until setOnListener is called, taps
 * are ignored. setText sets both button captions at once.
 */
package com.jx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.jx.R;

class HaStatusBar extends RelativeLayout {
	public static final String LEFTLABEL = "leftbtn";
	public static final String RIGHTLABEL = "rightbtn";
	private Button mLBtn = null;
	private Button mRBtn = null;
	private TextView mCView = null;
	private OnStatusBtnListener mlisten = null;
	/**
	 * Reused as scratch for each child, with a fresh LayoutParams made before each addView so the
	 * children never share position rules.
	 */
	private LayoutParams lp = null;

	public HaStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.status_bak);
		setPadding(10, 1, 10, 1);
		
		mCView=new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCView.setLayoutParams(lp);
		mCView.setBackgroundResource(R.drawable.status_logo);
		addView(mCView);
		
		mLBtn=new Button(context);
		mLBtn.setTextSize(18);
		mLBtn.setBackgroundResource(R.drawable.charactor_back);
		mLBtn.setTextColor(0xb033ff00);
		mLBtn.setShadowLayer(1.2f, 1, 1, Color.BLACK);
		mLBtn.setPadding(10,4,10,4);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mLBtn.setLayoutParams(lp);
		addView(mLBtn);
		mLBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mlisten!=null) 
					mlisten.onClick(LEFTLABEL);
				
			}
		});
		
		mRBtn = new Button(context);
		mRBtn.setTextSize(18);
		mRBtn.setBackgroundResource(R.drawable.charactor_back);
		mRBtn.setTextColor(0xb033ff00);
		mRBtn.setShadowLayer(1.2f, 1, 1, Color.BLACK);
		mRBtn.setPadding(10, 4, 10, 4);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mRBtn.setLayoutParams(lp);
		addView(mRBtn);
		mRBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mlisten!=null) 
					mlisten.onClick(RIGHTLABEL);
			}
		});
	}
	
	public void setText(String leftText,String rightText){
		mLBtn.setText(leftText);
		mRBtn.setText(rightText);
	}
	
	public void setOnListener(OnStatusBtnListener listener){
		mlisten=listener;
	}
	/**
	 * Receives the label constant of the tapped button, so one handler can serve both sides.
	 */
	public interface OnStatusBtnListener{
		void onClick(String label);
	}
}
