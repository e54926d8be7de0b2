/*
 * Keeps a separate database file for each user, with its path derived from
 * MyApp.sUserInfo.mUsername, so a user must be set before construction. Its target version is 1,
 * and the version-1 step creates no tables and only stamps the version. Unlike GlobalDB, the check
 * runs on every construction and its result is ignored.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.ConfigUtil;

public class PrivateDB extends MyDB {

	public PrivateDB(Context context) {
		super(context);
		ensureInitDb();
	}

	private void ensureInitDb() {
		String pathName = ConfigUtil.getUserDatabasePath(MyApp.sUserInfo.mUsername);
		// The base call stores the path before anything can fail, so open targets this user's file
		// even when initialisation returns false.
		super.ensureInitDb(pathName, DB_VERSION);
	}

	private static final int DB_VERSION0 = 1;

	protected static final int DB_VERSION = 1;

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
		// With target 1 and a new file at version 0, 1 is not above 0 + 1, so only V1 runs.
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
			return true;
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
			return true;
		}
	}
}
