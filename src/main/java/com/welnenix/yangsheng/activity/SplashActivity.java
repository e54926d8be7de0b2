/*
 * Shows the splash layout for 640 ms, then opens MainActivity with a custom transition and closes
 * itself; the delayed launch is a single Runnable posted on a Handler created in onCreate.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.welnenix.yangsheng.R;

public class SplashActivity extends Activity {

	private Handler mEndAnimationHandler;
	private Runnable mEndAnimationRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mEndAnimationHandler = new Handler();
        mEndAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                startNextActivity();
                // The transition is overridden right after startActivity, so the custom in and out
                // animations apply to this switch.
                overridePendingTransition(R.anim.activity_tran_in,
                        R.anim.activity_tran_out);
                SplashActivity.this.finish();
            }
        };

        mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
        mEndAnimationHandler.postDelayed(mEndAnimationRunnable,
                     640);
	}
	
	private void startNextActivity() {
		startActivity(new Intent(this, MainActivity.class));
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending Runnable means that leaving the splash before 640 ms pass does not
		// start MainActivity afterwards.
		mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
		super.onDestroy();
	}
}
