package com.welnenix.yangsheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.view.MyTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main pages screen: home, questions, famous doctors, lectures, health info, shop, service centre
 * and treasure box, as tabs of BaseTabActivity (three tab titles per pager page), with the drag
 * side menu of Base2TabActivity. Pages and the side menu ask for a page or a screen by name
 * through onCustomItemClick. The settings "exit" row reaches it as a broadcast.
 * Callers come back to it with FLAG_ACTIVITY_CLEAR_TOP.
 */
public class MainActivity extends BaseTabActivity implements BaseActivity.MenuItemClink {

	private List<MainPage> mPageList;
	private String[] mPageNames;
	private ExitReceiver mExitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order of the pages and of their names must match; a page is found by its name.
		mPageList = new ArrayList<MainPage>();
		mPageList.add(new MainHomePage(this));
		mPageList.add(new MainQuestionPage(this));
		mPageList.add(new MainMasterPage(this));
		mPageList.add(new MainLectureRoomPage(this));
		mPageList.add(new MainHealthInfoPage(this));
		mPageList.add(new NewShopPage(this));
		mPageList.add(new MainServiceCentrePage(this));
		mPageList.add(new MainTreasureBoxPage(this));

		mPageNames = new String[]{
				getString(R.string.home_page),
				getString(R.string.ask_doctor),
				getString(R.string.famous_teacher),
				getString(R.string.lecture),
				getString(R.string.health_info),
				getString(R.string.storage_equipment),
				getString(R.string.service_center),
				getString(R.string.treasure_box)};

		List<View> tabViews = new ArrayList<View>();
		for (String name : mPageNames) {
			MyTabView tab = new MyTabView(this);
			tab.setText(name);
			tab.setSubVisibility(View.GONE);
			tabViews.add(tab);
			if (name.equals(getString(R.string.ask_doctor))) {
				// The questions page counts the questions with new comments on this tab.
				QuestionNewCommentManager.getInstance().setRedPointView((TextView) tab.findViewById(R.id.red_point));
			}
		}

		setmItemClink(this);
		for (MainPage page : mPageList) {
			page.setmItemClink(this);
		}
		UpdateManager.getInstance().setmMainPageslist(mPageList);

		// Every page has a tab of its own, so both name lists are the same.
		setViewList(mPageNames, tabViews, mPageNames, mPageList, 0);

		// This is the main screen: its return button does nothing, the menu button opens the
		// side menu instead.
		hideReturnButton();
		setMenuButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuIshow()) {
					closeMenu();
				} else {
					openMenu();
				}
			}
		});

		mExitReceiver = new ExitReceiver();
		registerReceiver(mExitReceiver, new IntentFilter(ConfigUtil.MAIN_BROADCAST_ACTION));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	@Override
	protected boolean isMainActivity() {
		return true;
	}

	/**
	 * Base2TabActivity listens to the side-menu list but leaves the click empty; itemClick turns
	 * the row into its name and calls onCustomItemClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClick(position);
	}

	/**
	 * A page name shows that page (the home page's "more" buttons, the famous doctors' way to the
	 * shop, the side-menu rows for pages); the other side-menu rows open their screens.
	 */
	@Override
	public void onCustomItemClick(String name) {
		if (name == null) {
			return;
		}
		for (int i = 0; i < mPageNames.length; i++) {
			if (name.equals(mPageNames[i])) {
				setPageIndex(i);
				return;
			}
		}

		if (name.equals(getString(R.string.settings))) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (name.equals(getString(R.string.suggestion))) {
			Intent intent = new Intent(this, SuggestionActivity.class);
			intent.putExtra("type", "suggestion");
			startActivity(intent);
		} else if (name.equals(getString(R.string.quanzi))) {
			startActivity(new Intent(this, JiuYouBangActivity.class));
		}
	}

	/**
	 * The pages start activities through this activity, so their results are handed on; each
	 * page acts only on its own request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (MainPage page : mPageList) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open side menu first.
		if (keyCode == KeyEvent.KEYCODE_BACK && menuIshow()) {
			closeMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The settings "exit" row broadcasts MAIN_BROADCAST_ACTION with type "exitApp".
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("exitApp".equals(intent.getStringExtra("type"))) {
				MyApp.getInstance().exit();
			}
		}
	}
}
