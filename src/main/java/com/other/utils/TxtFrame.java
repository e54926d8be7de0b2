/*
 * A scrollable box of two stacked lines of text over a top-to-bottom gradient. The constructor
 * puts both text views in a vertical LinearLayout, and a pre-draw listener caps the box at
 * TXTFRAMEMAXHEI. Once the cap applies, the scrollbar stays shown instead of fading, so readers
 * can see there is more text. The two setters fill the texts and the gradient; the Ex form also
 * switches to black text with a white shadow.
 */
package com.other.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.other.acupointEx.R;

public class TxtFrame extends ScrollView{
	/** 文本一 */
	private TextView mT1;
	/** 文本二 */
	private TextView mT2;
	/** 框体高度 */
	private int mHei;
	/** 框体最大高度 */
	public int TXTFRAMEMAXHEI = (int) this.getResources().getDimension(R.dimen.txt_frame_hei);
	
	/**
	 * 构造，参数内容同 TxtFrame(Context context, AttributeSet attrs)
	 * */
	public TxtFrame(Context context) {
		this(context, null);
	}
	
	/**
	 * 构造方法
	 * */
	public TxtFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A ScrollView holds a single child, so both text views share this one vertical layout.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mT1 = new TextView(context);
		mT2 = new TextView(context);
		mT1.setTextColor(Color.WHITE);
		mT2.setTextColor(Color.WHITE);
		mT1.setTextSize(16);
		mT2.setTextSize(16);
		mT1.setPadding(6, 0, 0, 0);
		mT2.setPadding(6, 0, 0, 1);
		layout.addView(mT1);
		layout.addView(mT2);
		
		this.addView(layout);
		
		// The listener is never removed, so it checks the height on every frame.
		layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				@SuppressWarnings("unused")
				int wid = TxtFrame.this.getWidth();
				mHei = TxtFrame.this.getHeight();
				if (mHei > TXTFRAMEMAXHEI) {//超过最大高度时限制高度并常显滚动条
					// The fixed height equals the cap, so on later frames the check is false and
					// the params are not set again.
					ViewGroup.LayoutParams params = TxtFrame.this.getLayoutParams();
					params.height = TXTFRAMEMAXHEI;
					TxtFrame.this.setLayoutParams(params);
					setScrollbarFadingEnabled(false);
				}
				return true;
			}
		});
		
	}
	
	
	/**
	 * 设置文本内容，GradientDrawable.Orientation.TOP_BOTTOM竖向上至下覆盖
	 * */
	public void SetTTextCColor(CharSequence t1,CharSequence t2,int c1,int c2){
		mT1.setText(t1);
		mT2.setText(t2);
		// c1 is the top colour and c2 the bottom colour; the gradient replaces any earlier
		// background.
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{c1,c2});
		this.setBackgroundDrawable(grad);
	}
	
	
	/**
	 * 设置文本内容，GradientDrawable.Orientation.TOP_BOTTOM竖向上至下覆盖,本方法设置阴影
	 * */
	public void SetTTextCColorEx(CharSequence t1,CharSequence t2,int c1,int c2){
		mT1.setText(t1);
		mT2.setText(t2);
		
		// Black text with a white shadow, which stays on for later calls to the plain setter,
		// since that one changes only text and background.
		mT1.setTextColor(Color.BLACK);
		mT2.setTextColor(Color.BLACK);
		mT1.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);
		mT2.setShadowLayer(1.5f, 1.2f, 1.2f, Color.WHITE);
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{c1,c2});
		this.setBackgroundDrawable(grad);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
}
