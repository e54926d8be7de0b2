package com.jx.guide;

import android.app.Activity;

import com.jx.MainActivity;
import com.jx.R;

/**
 * Guide pages shown by SplashActivity on first start or after an upgrade: the acupoint app's
 * guide (same stored version code, which SplashActivity reads under the same name and key) with
 * the handbook's pages, opening the handbook's MainActivity.
 */
public class GuideActivity extends com.syrodex.acupoint.GuideActivity {

	@Override
	protected int[] getPageLayouts() {
		return new int[]{R.layout.page_guide_one, R.layout.page_guide_two,
				R.layout.page_guide_three, R.layout.page_guide_four};
	}

	@Override
	protected Class<? extends Activity> getNextActivity() {
		return MainActivity.class;
	}
}
