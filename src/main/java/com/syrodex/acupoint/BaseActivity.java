/*
 * Supplies a shared screen frame: a title bar with back button, title and menu button, a
 * LinearLayout content area, and setters for their text, colour, background and visibility.
 * Subclasses call super.onCreate first, which installs the frame and binds its views; after that,
 * setContentView and findViewById are redirected into the content area. The back button finishes
 * the activity, and the menu button forwards clicks to a TitleBarListener once one is registered.
 */
package com.syrodex.acupoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLayout;
	private RelativeLayout mTitleBar;
	private Button mBack;
	private TextView mTitle;
	private Button mMenu;

	private TitleBarListener titleBarListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView is needed because this class's own setContentView inflates into
		// mLayout, which is still null at this point.
		super.setContentView(R.layout.activity_acu_base);

		initView();
	}

	private void initView() {
		// The super calls are required here because the overridden findViewById searches only
		// mLayout and would not find the frame's own views.
		mLayout = (LinearLayout) super.findViewById(R.id.content);
		mTitleBar = (RelativeLayout) super.findViewById(R.id.title_bar);
		mBack = (Button) super.findViewById(R.id.back);
		mTitle = (TextView) super.findViewById(R.id.title);
		mMenu = (Button) super.findViewById(R.id.menu);

		mBack.setOnClickListener(this);
		mMenu.setOnClickListener(this);
	}

	/**
	 * TitleBar
	 */
	
	public void setTitle(String title){
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int resid) {
		mTitle.setText(resid);
	}

	@Override
	public void setTitleColor(int color) {
		mTitle.setTextColor(color); // 设置标题颜色
	}
	
	public void setTitleColor(String color) {
		// Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
		// text it cannot parse.
		mTitle.setTextColor(Color.parseColor(color));
	}

	@SuppressLint("NewApi")
	public void setTitleBarBg(Drawable d) {
		// View.setBackground exists only from API 16, which is what the NewApi suppression
		// silences lint about.
		mTitleBar.setBackground(d);
	}

	public void setTitleBarBgColor(int color) {
		mTitleBar.setBackgroundColor(color);
	}

	public void setTitleBarBg(int resid) {
		mTitleBar.setBackgroundResource(resid);
	}

	public void setTitleBarVisibility(int visibility) {
		mTitleBar.setVisibility(visibility);
	}

	/**
	 * title居中文字
	 */
	public void setTitleVisibility (int visibility){
		mTitle.setVisibility(visibility);
	}
	
	/**
	 * menu
	 */
	public void setMenuVisibility(int visibility) {
		mMenu.setVisibility(visibility);
	}

	/**
	 * back
	 */
	public void setBackVisibility(int visibility) {
		mBack.setVisibility(visibility);
	}
	
	@Override
	public void setContentView(int resId) {
		// Passing true attaches the inflated layout as a child of mLayout rather than replacing
		// the whole window content.
		LayoutInflater.from(this).inflate(resId, mLayout, true);
	}

	@Override
	public void setContentView(View view) {
		mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View findViewById(int id) {
		// Lookups are limited to the content area, so subclasses cannot reach the back, title or
		// menu views by id and use the setters instead.
		return mLayout.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		}
		if (id == R.id.menu) {
			if (titleBarListener != null) {
				titleBarListener.menuCilck(v);
			}
		}
	}

	public void setTitleBarListener(TitleBarListener titleBarListener) {
		// Registering a listener also shows the menu button, since clicks on it do nothing while
		// no listener is set.
		mMenu.setVisibility(View.VISIBLE);
		this.titleBarListener = titleBarListener;
	}

	public interface TitleBarListener {
		void menuCilck(View menu);
	}

}
