/*
 * Opens the SQLite file RecentView.db at schema version 1. When the file is first created, it
 * builds one table that holds an integer contentIndex and a non-null text contentName per row.
 */
package com.jx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper{
  static final String TABLE_NAME = "IndexTable";
  static final String COL1_NAME = "contentIndex";
  static final String COL2_NAME = "contentName";

  static final String DATABASE_NAME = "RecentView.db";
  static final int DATABASE_VERSION = 1;

  DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
  	// Builds: CREATE TABLE IndexTable (contentIndex integer, contentName text not null);
  	String createTable = ("CREATE TABLE " + TABLE_NAME + " (" + COL1_NAME + " integer, " + COL2_NAME + " text not null);");
  	Log.i("haiyang:createDB=",""+createTable);
  	db.execSQL(createTable);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
