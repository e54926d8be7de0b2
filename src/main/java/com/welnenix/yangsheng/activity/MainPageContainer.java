/*
 * Holds one page view at a time, sized to fill the container, along with the title and page
 * indexes it was shown with.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 名	称：MainPageContainer
 * 功	能：主页面布局容器
 * 描	述：
 */
public class MainPageContainer extends FrameLayout {

	private View mMainView = null;
	private int mTitleIndex = 0;

	public MainPageContainer(Context context) {
		super(context);
	}

	public MainPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMainView(View v, int nTitleIndex, int nPageIndex){
		// Passing the view already shown does nothing, so its title and page indexes stay as first
		// set.
		if(mMainView != v){

			removeAllViews();
			LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(v, p);

			mMainView = v;
			mTitleIndex = nTitleIndex;
			mPageIndex = nPageIndex;
		}
	}

	public int getTitleIndex(){

		return mTitleIndex;
	}

	/**
	 * Returns the page index from the last setMainView call that changed the view, or 0 before any
	 * such call.
	 */
	public int getPageIndex(){

		return mPageIndex;
	}

	//保存页面位置信息
	private int mPageIndex = 0;

}
