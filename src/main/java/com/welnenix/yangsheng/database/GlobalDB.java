/*
 * Opens the app-wide global.db under the storage path and brings its schema up to version 2 by
 * chaining per-version updaters. The static sInited flag means only the first successful
 * construction in the process runs the version check. Every instance still sets the path so that
 * open works.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.util.ConfigUtil;

public class GlobalDB extends MyDB {

	public GlobalDB(Context context) {
		super(context);
		ensureInitDb();
	}

	private void ensureInitDb() {
		super.setDbPathName(sDbPathName);
		if (!sInited && super.ensureInitDb(sDbPathName, DB_VERSION)) {
			sInited = true;
		}
	}

	private static boolean sInited = false;
	private static final int DB_VERSION0 = 2;

	private static String sDbPathName = ConfigUtil.STORAGE_PATH + "/"
			+ "global.db";

	protected static final int DB_VERSION = 2;

	/**
	 * Example: a fresh database at version 0 with target 2 gets V2, with V1 chained inside it. V1
	 * chains nothing further because 1 is not above 0 + 1. V2.update runs V1 first, which creates
	 * the tables and sets version 1, and then V2 sets version 2.
	 */
	@Override
	protected DatabaseUpdater getUpdater(SQLiteDatabase db, int version) {
		DatabaseUpdater updater;
		switch (version) {
		case 1:
			updater = new DatabaseUpdaterV1(db);
			break;
		case 2:
			updater = new DatabaseUpdaterV2(db);
			break;
		default:
			return null;
		}
		// chain the older updaters so every missing version is applied in order
		if (version > db.getVersion() + 1) {
			updater.setUpdater(getUpdater(db, version - 1));
		}
		return updater;
	}

	private class DatabaseUpdaterV1 extends DatabaseUpdater {
		private static final int VERSION = 1;

		public DatabaseUpdaterV1(SQLiteDatabase db) {
			super(db);
		}

		@Override
		public void update() {
			if (getUpdater() != null) {
				getUpdater().update();
			}
			if (createTables()) {
				getDB().setVersion(VERSION);
			}
		}

		private boolean createTables() {
			SQLiteDatabase db = getDB();
			// && stops at the first table that fails, and the version then stays unchanged.
			return MessageDB.createTable(db) && DownloadDB.createTable(db)
					&& UserDB.createTable(db);
		}
	}

	private class DatabaseUpdaterV2 extends DatabaseUpdater {
		private static final int VERSION = 2;

		public DatabaseUpdaterV2(SQLiteDatabase db) {
			super(db);
		}

		@Override
		public void update() {
			if (getUpdater() != null) {
				getUpdater().update();
			}
			if (updateTables()) {
				getDB().setVersion(VERSION);
			}
		}

		private boolean updateTables() {
			// Version 2 adds no schema change; it only records the version number.
			return true;
		}
	}
}
