/*
 * Builds a horizontal row of tappable tabs from a label array and tracks which one is selected.
 * initWithData creates one Tab per label, tagged with its index, then selects tab 0. A tap reaches
 * onClick, which reads the tag and calls changeTab. changeTab marks the matching child through
 * changeUiState, stores the index and notifies the listener with the old and new index.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class TabPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * The state after construction or cleanUp, so the first changeTab reports NO_TAB as oldTab.
	 */
	public static final int NO_TAB = -1;
	private int mCurrentTab = NO_TAB;
	private String[] mTabLabels;
	
	public interface OnTabChangeListener {
		void onTabChanged(int oldTab, int newTab);
	}
	
	private OnTabChangeListener mListener;
	
	
	public TabPanel(Context context) {
		super(context);
		init();
	}
	public TabPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private void cleanUp() {
		removeAllViews();
		mCurrentTab = NO_TAB;
	}
	
	/**
	 * A null or empty array leaves the row empty at NO_TAB with no listener call. Otherwise the
	 * closing changeTab(0) fires onTabChanged(NO_TAB, 0), so set the listener first if it must see
	 * that selection.
	 */
	public void initWithData(String[] tabLabels) {
		mTabLabels = tabLabels;
		cleanUp();
		if (tabLabels == null || tabLabels.length == 0) return;
		for (int i = 0; i < tabLabels.length ; i++) {
			View child = createTab(tabLabels[i], i);
			addView(child);
		}
		changeTab(0);
	}
	
	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}
	
	/**
	 * Only children with an Integer tag take part, so a value matching no tag, such as NO_TAB,
	 * deselects them all. Selecting a Tab layout passes the state down to its TextView, which
	 * drives the color selector.
	 */
	public void changeUiState(int selectedTab) {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			Object value = child.getTag();
			if (value != null) {
				int tag = (Integer) value;
				if (tag == selectedTab) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Returns false with no callback when newTab is already current. There is no range check, so
	 * an index with no matching child is stored while nothing shows as selected.
	 */
	public boolean changeTab(int newTab) {
		boolean changed = false;
		if (mCurrentTab == newTab) {
			changed = false;
		} else {
			changeUiState(newTab);
			int oldTab = mCurrentTab;
			mCurrentTab = newTab;
			if (mListener != null) {
				mListener.onTabChanged(oldTab, newTab);
			}
			changed = true;
		}
		return changed;
	}
	
	public Tab createTab(int labelRes, int tag) {
		return createTab(getResources().getString(labelRes), tag);
	}
	
	public Tab createTab(String label, int tag) {
		Tab tab = new Tab(getContext());
		tab.initWith(tag, label);
		tab.setOnClickListener(this);
		return tab;
	}
	
	
	public int getCurrentTab() {
		return mCurrentTab;
	}
	
	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		if (mCurrentTab != tag) {
			changeTab(tag);
		}
	}
	
	private class Tab extends LinearLayout {

		public Tab(Context context) {
			super(context);
		}
		
		private LayoutParams createParams() {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 gives every tab an equal share of the row's leftover width.
			lp.weight = 1;
			return lp;
		}
		
		public void initWith(int tag, String label) {
			setTag(tag);
			setLayoutParams(createParams());
			setBackgroundResource(R.drawable.wallet_tab_selecter);
			setOrientation(LinearLayout.VERTICAL);
			TextView button = new TextView(getContext());
			int padding = getResources().getDimensionPixelSize(R.dimen.medium_margin);
	
			LayoutParams lp = createParams();
			lp.weight = 0;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			lp.gravity = Gravity.CENTER;
			
			button.setLayoutParams(lp);
			button.setText(label);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(getResources().getColorStateList(R.color.wallet_trade_state_selector));
			addView(button);
		}
		
	}
	
}
