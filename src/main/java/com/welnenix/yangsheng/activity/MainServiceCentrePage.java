/*
 * Service-centre page that lists entries from one string array and, by matching index, their type
 * keys from a second array. The type of a tapped row chooses the screen: "suggestion" and
 * "development-plan" open SuggestionActivity, and every other type opens LicenceActivity with the
 * row title and type as extras.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ServiceCenterAdapter;

public class MainServiceCentrePage extends MainPage implements AdapterView.OnItemClickListener{

	private Context mContext =  null;
	private ListView   mListView = null;

	private String[] SERVICE_CENTER_MENU = null;

	/**
	 * Must hold as many entries as SERVICE_CENTER_MENU, since onItemClick reads both arrays at the
	 * same position.
	 */
	private String[] mItemTypeList = null;
	
	public MainServiceCentrePage(Activity activity) {
		super(activity, R.layout.main_service_center_page);
		mContext = activity;

		SERVICE_CENTER_MENU = getResources().getStringArray(R.array.service_center_menu);
		mItemTypeList = getResources().getStringArray(R.array.service_center_menu_type);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.servicelist);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(new ServiceCenterAdapter(mContext,SERVICE_CENTER_MENU));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = SERVICE_CENTER_MENU[position];
		String type = mItemTypeList[position];
		if (type.equals("suggestion")) {
			Intent intent = new Intent(mActivity, SuggestionActivity.class);
            intent.putExtra("type", "suggestion");
            mActivity.startActivity(intent);
		} else if (type.equals("development-plan")) {
			Intent intent = new Intent(mActivity, SuggestionActivity.class);
            intent.putExtra("type", "development\u2014plan");
            mActivity.startActivity(intent);
		} else if (type.equals("common-question")) {
			Intent intent = new Intent(mActivity, LicenceActivity.class);
			intent.putExtra("title", title);
            intent.putExtra("type", "common-question");
            mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, LicenceActivity.class);
			intent.putExtra("title", title);
            intent.putExtra("type", type);
            mActivity.startActivity(intent);
		}
	}
}
