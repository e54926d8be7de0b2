package com.welnenix.yangsheng.jiuyou;

import android.content.BroadcastReceiver;

import com.jx.QuanziActivity;

/**
 * 灸友帮: the circle home as a screen of its own, opened from the acupoint pages, the discover
 * menu and the main pages' menu. com.jx.QuanziActivity is that screen already (JiuYouQuanFragment
 * with its back button shown), so this is it under the name those callers use.
 */
public class JiuYouBangActivity extends QuanziActivity {

	/**
	 * The circle's broadcast receiver type. JyqSendThreadActivity and JyqRepeatThreadActivity
	 * declare a field of it but never create one; the circle home (JiuYouQuanFragment) registers
	 * one for the JYQConfig refresh broadcasts. The circle pages follow login and logout with
	 * their own receiver (QuanziFragment.MessageReceiver).
	 */
	public static abstract class MessageReceiver extends BroadcastReceiver {
	}
}
