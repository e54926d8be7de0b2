/*
 * Wraps a private preferences file, reading straight from it and collecting writes in one shared
 * editor until commit.
 */
package com.other.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. The put methods collect changes that commit() writes.
 */
public class SharedPrefUtil {

	private SharedPreferences mSP;
	private SharedPreferences.Editor mEditor;

	public SharedPrefUtil(Context context, String name) {
		mSP = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor serves the object's whole life, so puts pile up across calls and reads see
		// them only after commit, which writes synchronously and returns whether it succeeded.
		mEditor = mSP.edit();
	}

	public String getString(String key, String defValue) {
		return mSP.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mSP.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		mEditor.putString(key, value);
	}

	public void putInt(String key, int value) {
		mEditor.putInt(key, value);
	}

	public boolean commit() {
		return mEditor.commit();
	}
}
