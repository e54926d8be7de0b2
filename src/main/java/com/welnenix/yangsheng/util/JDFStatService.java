package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.UserBehaviorManager;

/**
 * Page statistics. Screens call onResume/onPause from their own onResume/onPause (fragments pass
 * their activity); each call is recorded by UserBehaviorManager under the screen's class name.
 */
public class JDFStatService {

	public static void onResume(Context context) {
		UserBehaviorManager.add(context, "onResume");
	}

	public static void onPause(Context context) {
		UserBehaviorManager.add(context, "onPause");
	}
}
