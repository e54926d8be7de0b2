package com.syrodex.acupoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syrodex.acupoint.fragment.MineFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;

/**
 * 我的: activity form of MineFragment, opened by the "mine" button of AcupointFragment and
 * AcupointActivity. Like the mine tab of NewMainActivity, it opens the login first when nobody
 * is logged in.
 */
public class MineActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acu_mine);
		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new MineFragment()).commit();
			if (!MyApp.isLoginOK()) {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}
}
