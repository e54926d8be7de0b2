/*
 * Custom tab made of a main label, a secondary label and a badge button, inflated from
 * R.layout.mytab_view into this RelativeLayout by every constructor. The tab itself receives
 * clicks. Callers set texts, drawables and selection on the labels, and use showRedPoint and
 * hideRedPoint to show the badge with a count or remove it.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class MyTabView extends RelativeLayout {
	
	private TextView mMainTextView = null;
	private TextView mSubTextView = null;
	private Button mRedPoint = null;

	public MyTabView(Context context) {
		super(context);
		this.init();
	}

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public MyTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	/**
	 * The layout is inflated with attachToRoot true, so its views become children of this tab. The
	 * labels are made non-clickable so that a press on them is handled by the tab as a whole.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mytab_view, this, true);
		mMainTextView = (TextView)this.findViewById(R.id.main_view);
		mSubTextView = (TextView)this.findViewById(R.id.sub_view);
		mRedPoint = (Button)this.findViewById(R.id.red_point);
		this.setClickable(true);
		mMainTextView.setClickable(false);
		mSubTextView.setClickable(false);
	}

	public void setText(String text) {
		mMainTextView.setText(text);
	}

	public void setSubText(String text) {
		mSubTextView.setText(text);
	}

	public void setSubVisibility(int v) {
		mSubTextView.setVisibility(v);
	}

	/**
	 * Only the secondary label gets the selected state, so only its state-dependent colors or
	 * drawables change.
	 */
	public void setSelector(boolean selector) {
		mSubTextView.setSelected(selector);
	}

	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		mMainTextView.setCompoundDrawables(left, top, right, bottom);
	}
	
	public boolean redPointIsShow() {
		return mRedPoint.getVisibility() == View.VISIBLE;
	}

	/**
	 * The text is replaced on every call, even when the badge is already showing.
	 */
	public void showRedPoint(String num) {
		mRedPoint.setText(num);
		if (!redPointIsShow()) {
			mRedPoint.setVisibility(View.VISIBLE);
		}
	}

	public void hideRedPoint() {
		if (this.redPointIsShow()) {
			mRedPoint.setVisibility(View.GONE);
		}
	}
}
