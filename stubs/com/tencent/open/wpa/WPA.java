/*
 * Stand-in for WPA of the QQ open SDK (com.tencent.open.wpa), which is not available to this build. The QQ
 * app is never installed here, so no chat can be opened: startWPAConversation returns a non-zero error
 * code.
 */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class WPA {

	/** Error code of this stand-in: the QQ app is not installed (0 would mean the chat opened). */
	private static final int ERROR_QQ_NOT_INSTALLED = -1;

	public WPA(Context context, QQToken token) {
	}

	public int startWPAConversation(Activity activity, String uin, String sigt) {
		Log.i("WPA", "startWPAConversation(" + uin + "): QQ is not installed");
		return ERROR_QQ_NOT_INSTALLED;
	}

	public void releaseResource() {
	}
}
