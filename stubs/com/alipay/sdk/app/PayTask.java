/*
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk.app), which is not available to this build.
 * There is no Alipay app or server here, so nothing is ever paid: pay answers that the payment was
 * cancelled (resultStatus 6001), in the SDK's result format. Only a test may set another answer, through
 * setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	/** resultStatus 6001: the payment was cancelled, nothing paid. */
	private static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static String sResultForTest;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's (callers run it on a worker thread) and returns the result string. */
	public String pay(String orderInfo) {
		String result = sResultForTest != null ? sResultForTest : RESULT_CANCELLED;
		Log.i("PayTask", "pay: no Alipay in this build, result " + result);
		return result;
	}

	/** For tests only: the answer pay gives from now on; null restores the unpaid answer. */
	public static void setResultForTest(String result) {
		sResultForTest = result;
	}
}
