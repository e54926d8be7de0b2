/*
 * TextView whose onTouchEvent returns false, so it never consumes touches and they pass to its
 * parent. Text and layout behave as in a plain TextView.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoEventTextView extends TextView
{

	public NoEventTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NoEventTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoEventTextView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
