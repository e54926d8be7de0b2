/*
 * Builds a status bar as a RelativeLayout holding a centered logo view and two styled buttons, one
 * pinned to each side and vertically centered. Each button's click is forwarded to a single
 * registered OnStatusBtnListener with LEFTLABEL or RIGHTLABEL, so one callback serves both sides
 * by comparing the label. Clicks made before a listener is set are dropped. Button captions come
 * only from setText.
 */
package com.jx.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.other.jx.R;

/**
 *  Class Name    : HaStatusBar.java
 *  Description   : 状态栏换成了按钮，开发者实现OnStatusBtnListener接口来响应按钮点击事件
 */
class HaStatusBar extends RelativeLayout{
	/**
	 * Passed to the listener as the label so the callback can tell the two sides apart; compare
	 * against these constants rather than literal text.
	 */
	public static final String LEFTLABEL = "leftbtn";
	public static final String RIGHTLABEL = "rightbtn";
	/** 左侧按钮 */
	private Button mLBtn = null;
	/** 右侧按钮 */
	private Button mRBtn = null;
	/** 中间LOGO */
	private TextView mCView = null;
	/**
	 * Scratch field reused while the constructor builds each child; a fresh LayoutParams is
	 * created for every child, so no two views share one params object.
	 */
	@SuppressWarnings("rawtypes")
	private LayoutParams lp = null;
	private OnStatusBtnListener mlisten = null;
	/**
	 *  Name:        HaStatusBar
	 *  Parameters:  Context context 上下文环境
	 *                AttributeSet attrs      xml布局文件属性
	 *  Description: 构造函数
	 */
	@SuppressWarnings("rawtypes")
	public HaStatusBar(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	setBackgroundResource(R.drawable.status_bak);
    	// Padding here and on the buttons is in raw pixels, not scaled by density.
    	setPadding(10, 1, 10, 1);

    	mCView = new TextView(context);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCView.setLayoutParams(lp);
		mCView.setBackgroundResource(R.drawable.status_logo);
		this.addView(mCView);
    	
		mLBtn = new Button(context);
		// setTextSize with a single float is in scaled pixels (sp), so the caption follows the
		// user's font-size setting.
		mLBtn.setTextSize(18);
		mLBtn.setBackgroundResource(R.drawable.charactor_back);
		mLBtn.setTextColor(0xb0340000);
		mLBtn.setShadowLayer(1.2f, 1.0f,1.0f,0xff000000);
		mLBtn.setPadding(10, 4, 10, 4);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mLBtn.setLayoutParams(lp);
		this.addView(mLBtn);
		
		mLBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The listener field is read at click time, so setOnListener may be called after
				// construction or replaced later.
				if(mlisten != null)
				{
					mlisten.onClick(HaStatusBar.LEFTLABEL);
				}
			}
		});
		
		mRBtn = new Button(context);
		mRBtn.setTextSize(18);
		mRBtn.setBackgroundResource(R.drawable.charactor_back);
		mRBtn.setTextColor(0xb0340000);
		mRBtn.setShadowLayer(1.2f, 1.0f,1.0f,0xff000000);
		mRBtn.setPadding(10, 4, 10, 4);
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mRBtn.setLayoutParams(lp);
		this.addView(mRBtn);
		
		mRBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(mlisten != null)
				{
					mlisten.onClick(HaStatusBar.RIGHTLABEL);
				}
			}
		});
    }
    
	/**
	 *  Name:        setText
	 *  Parameters:  String leftText 指定左按钮显示每个字符串
	 *  				String rightText 指定右按钮显示每个字符串
	 *  Description: 设置左右按钮的显示字符串
	 */
	public void setText(String leftText,String rightText)
	{
		mLBtn.setText(leftText);
		mRBtn.setText(rightText);
	}
	
	/**
	 * Only one listener is held; a new call replaces the previous one, and passing null turns
	 * callbacks off.
	 */
	public void setOnListener(OnStatusBtnListener listen)
	{
		mlisten = listen;
	}
	
	public static interface OnStatusBtnListener
	{
		/**
		 *  Name:        onClick
		 *  Parameters:  String label 哪一个按钮的点击事件，左或者右
		 *  Description: 按钮点击事件处理函数，应用层根据条件来响应点击事件
		 */
		public void onClick(String label);
	}
}
/**
 * End of file
 */
