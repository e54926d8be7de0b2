/*
 * Builds a label and content pair in code. Every constructor calls init, which adds a bold label
 * TextView styled by OrderText and then a content TextView colored near_blue. setLabel takes a
 * string resource id, and setContent takes a plain string.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class LabelContentView extends LinearLayout {
	
	private TextView mLabelView;
	private TextView mContentView;

	public LabelContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LabelContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LabelContentView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mLabelView = new TextView(getContext());
		// 设置粗体
		mLabelView.setTypeface(Typeface.DEFAULT_BOLD);
		// 设置标题字体样式
        mLabelView.setTextAppearance(getContext(), R.style.OrderText);
		
		mContentView = new TextView(getContext());
		// 设置内容字体颜色
        mContentView.setTextColor(getResources().getColor(R.color.near_blue));
  
        // Adding the label first puts it before the content in the LinearLayout's orientation.
        addView(mLabelView);
        addView(mContentView);
	}
	
	public void setLabel(int resId) {
		mLabelView.setText(resId);
	}
	
	public void setContent(String content) {
		mContentView.setText(content);
	}

}
