/*
 * Switches a collect button between its collected and uncollected look by swapping the left
 * drawable and showing the count in parentheses.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.welnenix.yangsheng.R;

public class SetCollectBtnBg {
	/**
	 * Views that are not Buttons are left unchanged; a count of 5 shows as (5), and a null count
	 * as (null).
	 */
	public static void setCollect(Context mContext, View v, String count)
	{
		if(v instanceof Button)
		{
			Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_collected);
			((Button) v).setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			((Button) v).setText("(" + count + ")");
		}
	}

	public static void setUnCollect(Context mContext, View v, String count)
	{
		if(v instanceof Button)
		{
			Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_collect);
			((Button) v).setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			((Button) v).setText("(" + count + ")");
		}
	}
}
