/*
 * Base for one step in a chain of database updates: each updater keeps a database handle and an
 * optional next updater, and subclasses put their changes in update.
 */
package com.welnenix.yangsheng.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库更新的抽象基类，可持有下一个更新器
 */
abstract class DatabaseUpdater{
	/** The database */
	private SQLiteDatabase mDb;
	private DatabaseUpdater mUpdater;
	
	public DatabaseUpdater(SQLiteDatabase db){
		mDb = db;
	}
	
	/** 获得数据连接对象 */
	public SQLiteDatabase getDB(){
		return mDb;
	}
	
	/** 设置更新类 */
	public void setUpdater(DatabaseUpdater updater){
		mUpdater = updater;
	}
	
	/** 获得更新器 */
	public DatabaseUpdater getUpdater(){
		return mUpdater;
	}
	
	/** 子类对数据库进行更新 */
	abstract void update();
}
