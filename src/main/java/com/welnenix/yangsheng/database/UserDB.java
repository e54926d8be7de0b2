/*
 * Stores one record per user id in table tb_user, with the info column holding the user's JSON
 * text after UriUtil encoding. getUser reads the row and rebuilds a UserItem from that JSON.
 * update checks whether the id already exists and then either rewrites the row or inserts a new
 * one. Statements are built by string formatting, with single quotes doubled by escape, and each
 * read opens and closes its own handle from the GlobalDB base.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.UriUtil;
import com.welnenix.yangsheng.util.UserItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDB extends GlobalDB {

	protected final static String TABLE_NAME = "tb_user";
	
	protected final static String F_ID = "id";
	protected final static String F_INFO = "info";

	/**
	 * Drops any existing table first, so calling this discards every stored user; the returned
	 * value reflects only the CREATE statement.
	 */
	static boolean createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
		execSQL(sql.toString(), db);

		sql = new StringBuilder();
		// The id column is UNIQUE, so a second insert for the same id fails; this is why update
		// checks existsId before choosing UPDATE or insert.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(")
				.append(F_ID).append(" VARCHAR UNIQUE, ")
				.append(F_INFO).append(" VARCHAR ")
				.append(")");
		return execSQL(sql.toString(), db);
	}
	
	public UserDB(Context context) {
		super(context);
	}

	/** 转义单引号, 防止SQL注入 */
	private static String escape(String value) {
		// Doubling the quote keeps the value inside the SQL literal, e.g. O'Neil becomes O''Neil
		// and SQLite reads it back as O'Neil.
		return value == null ? null : value.replace("'", "''");
	}

	public String getInfo(String id) {
		String info = null;
		SQLiteDatabase db = open();
		if (db != null) {
			String sql = String.format("SELECT * FROM %s WHERE %s='%s'",
					TABLE_NAME, F_ID, escape(id));
			Cursor c = db.rawQuery(sql, null);
			// Only the first row is read; the UNIQUE id means there is at most one.
			if (c.moveToNext()) {
				info = UriUtil.decode(c.getString(c.getColumnIndex(F_INFO)));
			}
			c.close();
			close(db);
		}
		return (null != info) ? info : null;
	}
	
	public UserItem getUser(String id) {
		UserItem user = null;
		String info = getInfo(id);
		
		// A missing row gives null info and malformed text gives bad JSON; either way the catch
		// returns a bare UserItem holding only the id as mUsername, so this method never returns
		// null.
		try {
			JSONObject obj = new JSONObject(info);
			user = UserItem.build(obj);
			
		} catch (Exception e) {
			user = new UserItem();
			user.mUsername = id;
		}

		return user;
	}
	
	
	private boolean existsId(String id) {
		boolean bExists = false;
		SQLiteDatabase db = open();
		if (db != null) {
			String sql = String.format("SELECT %s FROM %s WHERE %s='%s'", F_ID,
					TABLE_NAME, F_ID, escape(id));
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				bExists = true;
			}
			c.close();
			close(db);
		}
		return bExists;
	}

	/**
	 * Synchronized so the existence check and the following write cannot interleave with another
	 * synchronized update, delete or clear on the same instance.
	 */
	synchronized public boolean update(UserItem user) {
		boolean bUpdateOK = false;
		String info = null;
		try {
			info = UriUtil.encode(user.getJSONInfo());
		} catch (JSONException e) {
			e.printStackTrace();
			
			// If the user cannot be serialised, the table is left untouched and false is returned.
			return bUpdateOK;
		}
		if (existsId(user.mUsername)) {
			String sql = String.format("UPDATE %s SET %s='%s' WHERE %s='%s'",
					TABLE_NAME, F_INFO, escape(info), F_ID, escape(user.mUsername));
			bUpdateOK = execSQL(sql);
		} else {
			ContentValues values = new ContentValues();
			values.put(F_ID, user.mUsername);
			values.put(F_INFO, info);
			SQLiteDatabase db = open();
			if(db != null) {
				long row = db.insert(TABLE_NAME, null, values);
				// SQLiteDatabase.insert returns -1 on failure, so only a non-negative row id
				// counts as success.
				if (row >= 0) {
					bUpdateOK = true;
				}
				
				close(db);
			}
		}
		return bUpdateOK;
	}
	
	public void update(ArrayList<UserItem> list){
		if(list == null)
			return;
		
		for(UserItem userItem : list){
			update(userItem);
		}
	}

	public boolean delete(UserItem item) {
		String id = item.mUsername;
		return delete(id);
	}

	synchronized public boolean delete(String id) {
		String sql = String.format("DELETE FROM %s WHERE %s='%s'", TABLE_NAME,
				F_ID, escape(id));
		return execSQL(sql);
	}

	synchronized public boolean clear() {
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		return execSQL(sql);
	}
}
