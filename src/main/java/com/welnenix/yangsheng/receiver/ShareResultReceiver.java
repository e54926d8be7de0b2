/*
 * Handles share result broadcasts and, on success, may report the share to the web service. Only a
 * result code of 0 counts; the first success while the shared flag is false just sets it, and
 * later ones call the server on a new thread, keeping network work off the main thread.
 */
package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alipay.sdk.util.LogUtils;
import com.welnenix.yangsheng.service.WebService;
import com.brimezo.demo.ShareFunction;

import java.net.UnknownHostException;

/**
 * 分享结果回调接受
 */
public class ShareResultReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as -1 and is ignored.
		int result = intent.getIntExtra("resultCode", -1);
		Log.d("ShareResultReceiver", "share result=" + result);
		if (result == 0) {
			if (!ShareFunction.sAddJBOnShareOk) {
				ShareFunction.sAddJBOnShareOk = true;
			} else {
				Thread thread = new Thread() {
					@Override
					public void run() {
						int result = -1;
						// A host lookup failure leaves result at -1, which is what gets logged.
						try {
							result = WebService.shareAiJiuTaste();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						LogUtils.d("share_add_point", "result=" + result);
					}
				};
				thread.start();
			}
		}
	}
}
