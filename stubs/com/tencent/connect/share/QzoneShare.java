/*
 * Stand-in for QzoneShare of the QQ open SDK (com.tencent.connect.share), which is not available to this
 * build. The QQ app is never installed here, so a share sends nothing and calls the listener's onError
 * ("QQ is not installed") on the main thread.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {

	public QzoneShare(Context context, QQToken token) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		reportNotInstalled(listener);
	}

	static void reportNotInstalled(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ is not installed", null));
			}
		});
	}
}
