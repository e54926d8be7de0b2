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
		// After recreation the system restores the fragment into the container; reuse it,
		// and only add a fresh fragment when none is there.
		if (null != savedInstanceState) {
			mFragment = (JiuYouQuanFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		if (null == mFragment) {
			mFragment = new JiuYouQuanFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_show_back", true);
			mFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, mFragment).commit();
		}
	}
}
