package com.welnenix.yangsheng.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welnenix.yangsheng.database.DatabaseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The push messages kept in PushMessage.db (DatabaseMessage), newest first, as MyMessageActivity
 * lists them: each row a map of "content" (the message JSON), "tag" (1 when read) and "_id".
 */
public class PushMessageUtils {
	public static final String CONTENT = "content";
	public static final String TAG = "tag";
	public static final String _ID = "_id";

	public static List<HashMap<String, Object>> getPushList(Context context) {
		DatabaseMessage db = DatabaseMessage.getInstance(context);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = db.query();
		try {
			while (cursor.moveToNext()) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put(CONTENT, cursor.getString(cursor.getColumnIndex(CONTENT)));
				data.put(TAG, cursor.getInt(cursor.getColumnIndex(TAG)));
				data.put(_ID, cursor.getInt(cursor.getColumnIndex(_ID)));
				list.add(data);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * Marks every message of the list as read.
	 */
	public static void setReadable(Context context, List<HashMap<String, Object>> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		DatabaseMessage db = DatabaseMessage.getInstance(context);
		for (HashMap<String, Object> data : list) {
			ContentValues cv = new ContentValues();
			cv.put(TAG, true);
			db.update(cv, (Integer) data.get(_ID));
		}
		db.close();
	}
}
