/*
 * A text label with an icon, built in code: the icon is pinned to the parent's right edge and the
 * text is laid out to its left. No image or text content is set here.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomSpinner extends RelativeLayout {
	
	/**
	 * Id given to the icon so that the text's LEFT_OF rule can refer to it.
	 */
	private static final int ICON_ID = 1;
	
	private ImageView mIcon;
	private TextView mText;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		this.addIcon();
		this.addText();
	}
	
	private void addIcon() {
		mIcon = new ImageView(getContext());
		mIcon.setId(ICON_ID);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
		this.addView(mIcon, lp);
	}
	
	private void addText() {
		mText = new TextView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(LEFT_OF, ICON_ID);
		this.addView(mText, lp);
	}
}
