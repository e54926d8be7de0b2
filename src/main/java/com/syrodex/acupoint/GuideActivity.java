package com.syrodex.acupoint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages shown by MainActivity on first start or after an upgrade (stored version code
 * differs from the installed one). The enter button on the last page stores the installed
 * version code where MainActivity reads it, so the guide is not shown again, and opens
 * NewMainActivity.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewPager mViewPager;
	private List<View> mPageViews;

	/** The guide's pages; the last one holds the enter button. */
	protected int[] getPageLayouts() {
		return new int[]{R.layout.what_new_one, R.layout.what_new_two,
				R.layout.what_new_three, R.layout.what_new_four};
	}

	/** The screen the enter button opens. */
	protected Class<? extends Activity> getNextActivity() {
		return NewMainActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		mPageViews = new ArrayList<View>();
		int[] pageLayouts = getPageLayouts();
		for (int i = 0; i < pageLayouts.length; i++) {
			mPageViews.add(inflater.inflate(pageLayouts[i], null));
		}
		// The enter button sits on the last page.
		View enter = mPageViews.get(mPageViews.size() - 1).findViewById(R.id.enter_imageButton);
		enter.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.guidePages);
		mViewPager.setAdapter(new GuidePageAdapter());
	}

	@Override
	public void onClick(View v) {
		saveVersionCode();
		startActivity(new Intent(this, getNextActivity()));
		finish();
	}

	/**
	 * Stores the installed version code under the name and key MainActivity compares.
	 */
	private void saveVersionCode() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			SharedPreferences preferences = getSharedPreferences(
					MainActivity.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			preferences.edit().putInt(MainActivity.key_versioncode, versionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPageViews.get(position));
			return mPageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPageViews.get(position));
		}
	}
}
