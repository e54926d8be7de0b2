/*
 * Keeps the app's open activities in insertion order, treating the last added as the top, so all
 * of them, or all but one, can be finished at once.
 */
package com.welnenix.yangsheng.model;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 程序Activity管理类
 *
 */
public class MyActivityManager {
	/**
	 * Created lazily in getInstance without locking. The other methods lock on this instance.
	 */
	private static MyActivityManager sManager = null;
	private List<Activity> mActivityList = new LinkedList<Activity>();

	private MyActivityManager() {
	};

	public static MyActivityManager getInstance() {
		if (null == sManager) {
			sManager = new MyActivityManager();
		}

		return sManager;
	}

	public void addActivity(Activity activity) {
		synchronized (sManager) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (sManager) {
			mActivityList.remove(activity);
		}
	}

	public void finishAll() {
		synchronized (sManager) {
			for (Activity activity: mActivityList) {
				if (null != activity) {
					activity.finish();
				}
			}

			mActivityList.clear();
		}
	}

	/**
	 * Leaves the list holding only actRemain, whether or not it was registered before.
	 */
	public void finishAllOther(Activity actRemain) {
		synchronized (sManager) {
			for (Activity activity: mActivityList) {
				if (null != activity && activity != actRemain) {
					activity.finish();
				}
			}

			mActivityList.clear();
			mActivityList.add(actRemain);
		}
	}

	/**
	 * Reads without the lock. Returns the most recently added activity, or null when the list is
	 * empty.
	 */
	public Activity getTopOne() {
		if (mActivityList.size() > 0) {
			return mActivityList.get(mActivityList.size() - 1);
		}

		return null;
	}
}
