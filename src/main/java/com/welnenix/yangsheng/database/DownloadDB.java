/*
 * Stores download records in the tb_download table of the shared global database and turns its
 * rows into DownloadWrap objects. Each public method opens the database through MyDB.open, runs
 * its statement and closes the handle again, so no connection is kept between calls. add refuses a
 * second record for a local path that already has one, and uses the insertion time in
 * milliseconds, as text, for the id.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.download.DownloadWrap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadDB extends GlobalDB {

	/**
	 * Called by the global version-1 updater. It drops any existing table first, so running it
	 * again discards every stored download row. Returns false if either statement fails.
	 */
	static boolean createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
		execSQL(sb.toString(), db);
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
		.append(F_ID).append(" VARCHAR UNIQUE, ")
		.append(F_TYPE).append(" VARCHAR, ")
		.append(F_TOTAL_SIZE).append(" INTEGER, ")
		.append(F_USER_ID).append(" VARCHAR, ")
		.append(F_URL).append(" VARCHAR, ")
		.append(F_LOCAL).append(" VARCHAR")
		.append(")");
		return execSQL(sb.toString(), db);
	}

	public DownloadDB(Context context) {
		super(context);
	}
	
	/**
	 * Returns null both when the database cannot be opened and when the query yields no rows;
	 * otherwise a CopyOnWriteArrayList of all rows in cursor order.
	 */
	private List<DownloadWrap> queryList(String sql) {
		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		List<DownloadWrap> list = null;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DownloadWrap item = buildItem(cursor);
			if (list == null) {
				list = new CopyOnWriteArrayList<DownloadWrap>();
			}
			list.add(item);
		}
		cursor.close();
		close(db);
		return list;
	}

	/**
	 * Never returns null: a failed open and an empty table both give an empty list.
	 */
	public List<DownloadWrap> getAllList() {
		String sql = String.format("SELECT * FROM %s ORDER BY %s", TABLE_NAME,
				F_ID);
		List<DownloadWrap> list = queryList(sql);
		if (list == null) {
			list = new CopyOnWriteArrayList<DownloadWrap>();
		}
		return list;
	}

	private DownloadWrap buildItem(Cursor cursor) {
		DownloadWrap item = new DownloadWrap(getContext());
		item.mDataId = cursor.getString(cursor.getColumnIndex(F_ID));
		item.mType = cursor.getString(cursor.getColumnIndex(F_TYPE));
		item.mUserId = cursor.getString(cursor.getColumnIndex(F_USER_ID));
		item.mRemoteUrl = cursor.getString(cursor.getColumnIndex(F_URL));
		item.mLocalPath = cursor.getString(cursor.getColumnIndex(F_LOCAL));
		item.mTotalSize = cursor.getInt(cursor.getColumnIndex(F_TOTAL_SIZE));
		item.endBuild();
		return item;
	}

	/**
	 * Returns the id of the first record whose local path equals the argument, or null when there
	 * is none or the database cannot open. A null argument is bound as the text "null" through
	 * String.valueOf.
	 */
	public String queryLocalId(String local) {
		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		String id = null;
		String sql = String.format("SELECT %s FROM %s WHERE %s=?", F_ID,
				TABLE_NAME, F_LOCAL);
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(local) });
		if (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(F_ID));
		}
		cursor.close();
		close(db);
		return id;
	}

	public DownloadWrap add(String type, String userId, String remoteUrl,
			String localPath, int totalSize) {
		String id0 = queryLocalId(localPath);
		if (id0 != null)
			return null;
		ContentValues values = new ContentValues();
		// Two adds in the same millisecond get the same id. The UNIQUE column then rejects the
		// second insert, and add returns null.
		long id = System.currentTimeMillis();
		String dataId = String.valueOf(id);
		values.put(F_ID, dataId);
		values.put(F_TYPE, type);
		values.put(F_USER_ID, userId);
		values.put(F_URL, remoteUrl);
		values.put(F_LOCAL, localPath);
		values.put(F_TOTAL_SIZE, totalSize);

		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		// insert returns -1 on failure, such as the duplicate id above; the handle is closed
		// before returning.
		if (db.insert(TABLE_NAME, null, values) < 0) {
			close(db);
			return null;
		}
		DownloadWrap item = new DownloadWrap(getContext());
		item.mDataId = dataId;
		item.mType = type;
		item.mUserId = userId;
		item.mRemoteUrl = remoteUrl;
		item.mLocalPath = localPath;
		item.mTotalSize = totalSize;
		item.endBuild();

		close(db);
		return item;
	}

	/**
	 * Always writes the item's current mTotalSize. A mDataId with no matching row changes nothing,
	 * yet execSQL still reports true.
	 */
	public boolean updateTotalSize(DownloadWrap item) {
		String sql = String.format("UPDATE %s SET %s=? WHERE %s=?",
				TABLE_NAME, F_TOTAL_SIZE, F_ID);
		return execSQL(sql, new Object[] { String.valueOf(item.mTotalSize),
				String.valueOf(item.mDataId) });
	}

	public boolean delete(DownloadWrap item) {
		return delete(item.mDataId);
	}

	public boolean delete(String id) {
		String sql = String.format("DELETE FROM %s WHERE %s=?", TABLE_NAME,
				F_ID);
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}

	/**
	 * Removes every download row but keeps the table.
	 */
	public boolean clear() {
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		return execSQL(sql);
	}

	protected static final String TABLE_NAME = "tb_download";

	protected static final String F_ID = "id";
	protected static final String F_TYPE = "type";
	protected static final String F_LOCAL = "local";
	protected static final String F_URL = "url";
	protected static final String F_USER_ID = "userId";
	protected static final String F_TOTAL_SIZE = "totalSize";

}
