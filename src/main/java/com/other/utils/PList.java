/*
 * Saves a string list to the private "acupoint_other_historyrec" preferences as a "count" plus
 * keys "rec0", "rec1" and so on, and reads it back in order.
 */
package com.other.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PList {
	/**
	 * Missing entries below count are skipped, so the result may be shorter than count.
	 */
	public static ArrayList<String> readHistory(Context ctx) {
		ArrayList<String> hisList = new ArrayList<String>(50);
		final SharedPreferences SAVE = ctx.getSharedPreferences(
				"acupoint_other_historyrec", Context.MODE_PRIVATE);
		int count = SAVE.getInt("count", 0);
		hisList.clear();
		for (int i = 0; i < count; i++) {
			String name = SAVE.getString("rec" + i, null);
			if (name != null) {
				hisList.add(name);
			}
		}
		return hisList;
	}

	/**
	 * Keys at or past the new count stay stored but are never read: writing 3 items after 5 leaves
	 * rec3 and rec4 behind.
	 */
	public static void writeHistory(Context ctx, ArrayList<String> hisList) {
		final SharedPreferences SAVE = ctx.getSharedPreferences(
				"acupoint_other_historyrec", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit = SAVE.edit();
		int count = hisList.size();
		mEdit.putInt("count", count);
		for (int i = 0; i < count; i++) {
			mEdit.putString("rec" + i, hisList.get(i));
		}
		mEdit.commit();
	}

	public static void clearHistory(Context ctx) {
		final SharedPreferences SAVE = ctx.getSharedPreferences(
				"acupoint_other_historyrec", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit = SAVE.edit();
		mEdit.clear().commit();
	}
}
