/*
 * Callbacks for a data load: start, integer progress updates, and a success flag at the end.
 */
package com.jx.task;

public interface DataLoadListener {
	public void onStart();
	public void onPregress(int progress);
	public void onFinish(boolean result);
}
