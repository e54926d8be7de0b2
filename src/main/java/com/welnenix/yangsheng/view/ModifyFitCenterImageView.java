/*
 * A ViewPager that adds no behaviour, forwarding only the code and XML-inflation constructors to
 * ViewPager.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ModifyFitCenterImageView extends ViewPager{
	public ModifyFitCenterImageView(Context context) {
        super(context);
    }
 
    public ModifyFitCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
