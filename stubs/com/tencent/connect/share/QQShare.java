/*
 * Stand-in for QQShare of the QQ open SDK (com.tencent.connect.share), which is not available to this
 * build. The QQ app is never installed here, so a share sends nothing and calls the listener's onError
 * ("QQ is not installed") on the main thread.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		QzoneShare.reportNotInstalled(listener);
	}
}
