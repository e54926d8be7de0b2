/*
 * Shows a horizontal row of four sort buttons with equal weight, each tagged with its tab
 * constant. A click goes from onClick to changeTab, which updates the buttons' selected states and
 * calls the listener with the old and new tab only when the tab actually changes. Since it starts
 * at NO_TAB, the first change reports -1 as the old tab.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.R;

public class SortPanel extends LinearLayout implements View.OnClickListener {
	public static interface OnTabChangeListener {
		public void onTabChanged(int oldTab, int newTab);
	}
	
	public static final int NO_TAB = -1;
	public static final int TAB_DEFAULT = 1;
	public static final int TAB_SALES_VOLUME = 2;
	public static final int TAB_CLICK_COUNT = 3;
	public static final int TAB_PRICE = 4;
	
	private OnTabChangeListener mListener;
	private int mCurrentTab = NO_TAB;
	
	public SortPanel(Context context) {
		super(context);
		initChilds();
	}
	
	private void initChilds() {
		setOrientation(HORIZONTAL);
		
		addView(createSortButton(R.string.default_sort, TAB_DEFAULT));
		addView(createSortButton(R.string.sales_volume, TAB_SALES_VOLUME));
		addView(createSortButton(R.string.popularity, TAB_CLICK_COUNT));
		addView(createSortButton(R.string.price, TAB_PRICE));
	}
	
	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}
	
	/**
	 * Selects the child whose tag equals selectedTab and deselects the others, skipping untagged
	 * children; calling it directly changes neither mCurrentTab nor the listener.
	 */
	public void changeUiState(int selectedTab) {
		int count = getChildCount();
		for(int i=0; i<count; i++) {
			View child = getChildAt(i);
			if (child.getTag() != null) {
				int tag = (Integer)child.getTag();
				if (tag == selectedTab) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Repeat presses of the current tab are ignored; the method returns false in every case.
	 */
	public boolean changeTab(int newTab) {
		if (mCurrentTab != newTab) {
			changeUiState(newTab);
			
			int oldTab = mCurrentTab;
			mCurrentTab = newTab;
			if (mListener != null) {
				mListener.onTabChanged(oldTab, newTab);
			}
		}
		
		return false;
	}
	
	public Button createSortButton(int resid, int tag) {
		Button button = new Button(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Equal weights on wrap-content buttons split the row's spare width evenly.
		lp.weight=1.0f;
		button.setId(NO_TAB);// all sort buttons share this id so onClick can recognize them
		button.setTag(tag);
		button.setText(resid);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(lp);
		button.setOnClickListener(this);
		button.setBackgroundResource(R.drawable.shop_btn__selector);
		return button;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case NO_TAB:
			int tag = (Integer) v.getTag();
			changeTab(tag);
			break;
		}
	}
}
