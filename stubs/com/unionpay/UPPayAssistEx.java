/*
 * Stand-in for UPPayAssistEx of the UnionPay payment SDK (com.unionpay), which is not available to this
 * build. startPayByJAR starts the given payment activity for a result, as the SDK does; the stand-in
 * com.unionpay.uppay.PayActivity answers that the payment was cancelled.
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class UPPayAssistEx {

	/** Request code of the payment activity; its result comes back to the caller's onActivityResult. */
	private static final int REQUEST_CODE_PAY = 10;

	private UPPayAssistEx() {
	}

	/** Returns 0 when the payment activity was started, -1 when it could not be. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_PAY);
			return 0;
		} catch (ActivityNotFoundException e) {
			Log.e("UPPayAssistEx", "payment activity not declared: " + payActivity.getName(), e);
			return -1;
		}
	}
}
