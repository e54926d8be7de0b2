/*
 * Wraps PushMessage.db, whose message table stores rows with an autoincrement _id, a content
 * string and a tag. Each write method opens the writable database, runs one statement and closes
 * it through dbClose. query instead hands back an open cursor, ordered newest first, that the
 * caller must close. getInstance lazily builds one shared helper, though the public constructors
 * can still create others.
 */
package com.welnenix.yangsheng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseMessage extends SQLiteOpenHelper{
	private static final String DB_NAME ="PushMessage.db";  
	private static final int VERSION = 1;

	private SQLiteDatabase db;
	private static final String CREATE_TBL = "create table message( _id integer primary key autoincrement," +
			"content varchar, tag varchar)";
	public static final String TABLE_NAME = "message";
	public static DatabaseMessage mInstance = null;

	public static final String JSCONTENT = "content";
	public static final String TAG = "tag";
	public static final String TYPE = "type";
	
	public DatabaseMessage(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseMessage(Context context) {
		this(context,DB_NAME,null,VERSION);		
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	  db.execSQL(CREATE_TBL);
	}
	
	/**
	 * Left empty, so raising VERSION changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public static synchronized DatabaseMessage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseMessage(context);
	    }
	    return mInstance;
	}
	
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_NAME, null, values);
		dbClose(db);
	}	
	
	public void insert(String content) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT INTO "+TABLE_NAME+"(content) VALUES(?)",new Object[]{content});
		dbClose(db);
	}

	public Cursor query() {
		SQLiteDatabase db = getReadableDatabase();
		String orderRule = "_id desc";
		return db.query(TABLE_NAME, null, null, null, null, null, orderRule,
				null);
	}
		
	/**
	 * Counts by stepping through every matching row; a tag with no rows gives 0.
	 */
	public int countByTag(String tag) {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where tag=?", new String[]{tag});
      	while (cursor.moveToNext()) {
      		count++;
      	}
      	cursor.close();
      	return count;
	}
	
	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(id) });
		dbClose(db);
	}
	
	/**
	 * Only the value mycare deletes anything; any other type returns without touching the
	 * database, and a null type throws NullPointerException.
	 */
	public void delete(String type) {
		if(type.equals("mycare")){
			SQLiteDatabase db = getWritableDatabase();
			db.delete(TABLE_NAME, "type=?", new String[] { type });
			dbClose(db);
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME,null,null);
		dbClose(db);
	}
	
	public void update(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_NAME, values, whereClause, whereArgs);
		dbClose(db);
	}

	public void update(ContentValues values, int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_NAME, values, "_id=?", new String[] { String
				.valueOf(id) });
		dbClose(db);
	}
	public void dbClose(SQLiteDatabase db){
		if(db != null){
			db.close();
		}
	}
	
	/**
	 * Reads the column list from an unfiltered query cursor and adds the column as varchar only
	 * when getColumnIndex reports -1, so calling it twice with the same name adds the column once.
	 */
	public void addColumn(String column) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "ALTER TABLE " +TABLE_NAME+ " ADD COLUMN " + column + " varchar";
		Cursor cursor = query();
		if (!(cursor.getColumnIndex(column) != -1)) {
			db.execSQL(sql);
		}
		if(cursor != null){
			cursor.close();
        }
	}

}
