/*
 * Callback receiving the file info string from a background update check.
 */
package com.jx.task;

public interface DataCheckUpdateListener {
	public void onCheckFinish(String fileInfo);
}
