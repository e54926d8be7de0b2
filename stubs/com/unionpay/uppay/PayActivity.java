/*
 * Stand-in for PayActivity of the UnionPay payment SDK (com.unionpay.uppay), which is not available to
 * this build. There is no UnionPay service here, so nothing is ever paid: the activity closes at once and
 * returns the SDK's result extra pay_result = "cancel". Only a test may set another answer, through
 * setResultForTest. Needs an <activity> entry in the manifest.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String sResultForTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", sResultForTest != null ? sResultForTest : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}

	/** For tests only: "success", "fail" or "cancel" from now on; null restores "cancel". */
	public static void setResultForTest(String payResult) {
		sResultForTest = payResult;
	}
}
