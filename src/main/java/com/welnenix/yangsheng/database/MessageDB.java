package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.MessageItem;

import java.util.ArrayList;
import java.util.Collections;

public class MessageDB extends GlobalDB {

	/**
	 * Drops any existing table first, so all stored messages are lost when this runs.
	 */
	static boolean createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
		execSQL(sb.toString(), db);
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
		.append(F_ID).append(" VARCHAR UNIQUE, ").append(F_OTHER)
		.append(" VARCHAR, ").append(F_DIRECTION).append(" VARCHAR, ")
		.append(F_TIME).append(" VARCHAR, ").append(F_MESSAGE)
		.append(" VARCHAR, ").append(F_READ).append(" VARCHAR").append(")");
		return execSQL(sb.toString(), db);
	}

	public MessageDB(Context context) {
		super(context);
	}

	/**
	 * Returns null when the database can't be opened or no row matches, not an empty list.
	 */
	private ArrayList<MessageItem> queryList(String sql, String[] selectionArgs) {
		SQLiteDatabase db = open();
		if (db == null) {
			return null;
		}
		ArrayList<MessageItem> list = null;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			MessageItem item = buildItem(cursor);
			if (list == null) {
				list = new ArrayList<MessageItem>();
			}
			list.add(item);
		}
		cursor.close();
		close(db);
		return list;
	}
	
	/**
	 * Returns 0 both when the database can't be opened and when there are no messages.
	 */
	public int getTotalNum(String other) {
		SQLiteDatabase db = open();
		if(db == null)
			return 0;
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s=?",
				F_ID, TABLE_NAME, F_OTHER);
		
		int totalNum = 0;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(other) });
		if(cursor.moveToNext())
			totalNum = cursor.getInt(0);
		cursor.close();
		
		close(db);
		return totalNum;
	}
	
	public int getTotalNotReadNum() {
		SQLiteDatabase db = open();
		if(db == null)
			return 0;
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s='%s'",
				F_ID, TABLE_NAME, F_READ, "N");
		
		int totalNum = 0;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext())
			totalNum = cursor.getInt(0);
		cursor.close();
		
		close(db);
		return totalNum;
	}
	
	public int getTotalNotReadNum(String other) {
		SQLiteDatabase db = open();
		if(db == null)
			return 0;
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s=? AND %s='%s'",
				F_ID, TABLE_NAME, F_OTHER, F_READ, "N");
		
		int totalNum = 0;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(other) });
		if(cursor.moveToNext())
			totalNum = cursor.getInt(0);
		cursor.close();
		
		close(db);
		return totalNum;
	}
	
	/**
	 * GROUP BY gives one row per sender with unread messages, so the row count is the number of
	 * senders. Example: three unread from A and one from B gives 2.
	 */
	public int getTotalNotReadUserNum() {
		SQLiteDatabase db = open();
		if(db == null)
			return 0;
		String sql = String.format("SELECT COUNT(%s) FROM %s WHERE %s='%s' GROUP BY %s",
				F_ID, TABLE_NAME, F_READ, "N", F_OTHER);
		
		Cursor cursor = db.rawQuery(sql, null);
		int totalNum =  cursor.getCount();
		cursor.close();
		
		close(db);
		return totalNum;
	}

	/**
	 * Time is stored as text, so the order follows string comparison of the stored time values.
	 */
	public ArrayList<MessageItem> getList(String other) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s ", TABLE_NAME,
				F_OTHER, F_TIME);
		return queryList(sql, new String[] { String.valueOf(other) });
	}
	
	/**
	 * SQLite reads LIMIT begin,num as skip begin rows, then return at most num. Both are ints
	 * formatted straight into the SQL.
	 */
	public ArrayList<MessageItem> getList(String other, int begin, int num) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s LIMIT %s,%s", TABLE_NAME,
				F_OTHER, F_TIME, begin, num);
		return queryList(sql, new String[] { String.valueOf(other) });
	}
	
	/**
	 * Returns one row per conversation partner, ordered by time descending.
	 */
	public ArrayList<MessageItem> getLastOneList() {
		String sql = String.format("SELECT * FROM %s GROUP BY %s ORDER BY %s DESC", TABLE_NAME,
				F_OTHER, F_TIME);
		return queryList(sql, null);
	}

	public ArrayList<MessageItem> getNotReadList(String other) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s='%s' ORDER BY %s ",
				TABLE_NAME, F_OTHER, F_READ, "N", F_TIME);
		return queryList(sql, new String[] { String.valueOf(other) });
	}

	/**
	 * Takes the newest num rows, then reverses them so the caller gets them oldest first. Example:
	 * num = 20 returns the last 20 messages in chronological order.
	 */
	public ArrayList<MessageItem> getRecentList(String other, int num) {
		String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s DESC LIMIT %s",
				TABLE_NAME, F_OTHER, F_TIME, num);
		ArrayList<MessageItem> list = queryList(sql, new String[] { String.valueOf(other) });
		if (list != null && list.size() > 1)
			Collections.reverse(list);
		return list;
	}

	private MessageItem buildItem(Cursor cursor) {
		MessageItem item = new MessageItem();
		item.mId = cursor.getString(cursor.getColumnIndex(F_ID));
		item.mOther = cursor.getString(cursor.getColumnIndex(F_OTHER));
		String time = cursor.getString(cursor.getColumnIndex(F_TIME));
		item.setTime(time);
		item.mMessage = cursor.getString(cursor.getColumnIndex(F_MESSAGE));
		item.mDirection = cursor.getString(cursor.getColumnIndex(F_DIRECTION));
		item.mIsRead = cursor.getString(cursor.getColumnIndex(F_READ));
		item.endBuild();
		return item;
	}

	/**
	 * The id is the current time in milliseconds; because the id column is UNIQUE, an insert that
	 * gets an id already stored fails and null is returned.
	 */
	public String add(MessageItem item) {
		if (item == null)
			return null;
		ContentValues values = new ContentValues();
		long id = System.currentTimeMillis();
		String dataId = String.valueOf(id);
		values.put(F_ID, dataId);
		values.put(F_OTHER, item.mOther);
		values.put(F_TIME, item.getTime());
		values.put(F_MESSAGE, item.mMessage);
		values.put(F_DIRECTION, item.mDirection);
		values.put(F_READ, item.mIsRead);

		SQLiteDatabase db = open();
		if (db == null)
			return null;
		boolean err = db.insert(TABLE_NAME, null, values) < 0;
		close(db);
		return err ? null : dataId;
	}

	/**
	 * Stores an incoming message: direction "from" and unread "N", which the unread counts match
	 * on.
	 */
	public String add(String userID, String time, String msg) {
		ContentValues values = new ContentValues();
		long id = System.currentTimeMillis();
		String dataId = String.valueOf(id);
		values.put(F_ID, dataId);
		values.put(F_OTHER, userID);
		values.put(F_TIME, time);
		values.put(F_MESSAGE, msg);
		values.put(F_DIRECTION, "from");
		values.put(F_READ, "N");

		SQLiteDatabase db = open();
		if (db == null)
			return null;
		boolean err = db.insert(TABLE_NAME, null, values) < 0;
		close(db);
		return err ? null : dataId;
	}

	/**
	 * Stores the user's own message: direction "to", already marked read ("Y"), so it never adds
	 * to unread counts.
	 */
	public String addMine(String userID, String time, String msg) {
		ContentValues values = new ContentValues();
		long id = System.currentTimeMillis();
		String dataId = String.valueOf(id);
		values.put(F_ID, dataId);
		values.put(F_OTHER, userID);
		values.put(F_TIME, time);
		values.put(F_MESSAGE, msg);
		values.put(F_DIRECTION, "to");
		values.put(F_READ, "Y");

		SQLiteDatabase db = open();
		if (db == null)
			return null;
		boolean err = db.insert(TABLE_NAME, null, values) < 0;
		close(db);
		return err ? null : dataId;
	}

	public boolean setHasRead(String id) {
		String sql = String.format("UPDATE %s SET %s='%s' WHERE %s=?",
				TABLE_NAME, F_READ, "Y", F_ID);
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}

	public boolean delete(MessageItem item) {
		return delete(item.mId);
	}
	
	public boolean delete(String id) {
		String sql = String.format("DELETE FROM %s WHERE %s=?", TABLE_NAME, F_ID);
		return execSQL(sql, new Object[] { String.valueOf(id) });
	}
	
	public boolean clear() {
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		return execSQL(sql);
	}
	
	/**
	 * Deletes every message exchanged with one partner. A null partner is bound as the text
	 * "null".
	 */
	public boolean clear(String other) {
		String sql = String.format("DELETE FROM %s WHERE %s=?", TABLE_NAME, F_OTHER);
		return execSQL(sql, new Object[] { String.valueOf(other) });
	}
	
	protected static final String TABLE_NAME = "tb_message";

	protected static final String F_ID = "id";
	protected static final String F_OTHER = "other";
	protected static final String F_DIRECTION = "direction";
	protected static final String F_TIME = "time";
	protected static final String F_MESSAGE = "message";
	protected static final String F_READ = "read";
}
