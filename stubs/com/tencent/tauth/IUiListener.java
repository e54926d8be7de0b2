/*
 * Stand-in for IUiListener of the QQ open SDK (com.tencent.tauth), which is not available to this build:
 * receives the outcome of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
	public void onComplete(Object response);

	public void onError(UiError e);

	public void onCancel();
}
