/*
 * A single callback that receives the view which was hidden.
 */
package com.welnenix.yangsheng.model;

import android.view.View;

/**
 * MyScrollView 滑出屏幕并隐藏后的回调
 */
public interface IScrollViewGone {

	void beanGone(View view);
}
