package com.jx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welnenix.yangsheng.jiuyou.fragment.JiuYouQuanFragment;

/**
 * 
 * 圈子Activity
 * 
 */
public class QuanziActivity extends FragmentActivity {
	private JiuYouQuanFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzi);
		// A new instance always has mFragment null, so every onCreate, including after recreation,
		// replaces the container with a fresh fragment.
		if (null == mFragment) {
			mFragment = new JiuYouQuanFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_show_back", true);
			mFragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mFragment).commit();
	}
}
