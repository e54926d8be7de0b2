package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the number of the last outgoing call. It is registered in the manifest for
 * android.intent.action.NEW_OUTGOING_CALL, so the number is kept in a static field: the
 * instance MainQuestionPage holds is never registered, it only reads the number when a call
 * ends, to tell whether the call went to one of the on-duty doctors.
 */
public class ServiceReceiver extends BroadcastReceiver {

	private static String sDialPhoneNum = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			sDialPhoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}
	}

	/**
	 * The number last dialled from this device, or null before any call.
	 */
	public String getDialPhoneNum() {
		return sDialPhoneNum;
	}
}
