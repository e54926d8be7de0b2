/*
 * Base for databases kept as files on external storage: subclasses supply a path and an updater
 * chain, and each operation opens the file, does its work and closes it. ensureInitDb sets the
 * path, creates the folder and upgrades the schema, so it must run before open. open and close
 * swallow their own exceptions, so callers only ever see null or false.
 */
package com.welnenix.yangsheng.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.MyLog;

import java.io.File;

public abstract class MyDB {

	public MyDB(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}

	protected boolean execSQL(String sql) {
		SQLiteDatabase db = open();
		boolean ok = execSQL(sql, db);
		close(db);
		return ok;
	}

	/**
	 * Binds the arguments as SQL parameters. Any SQLiteException is printed and reported as false,
	 * never rethrown.
	 */
	protected boolean execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = open();
		boolean ok = false;
		if (db != null) {
			try {
				db.execSQL(sql, bindArgs);
				ok = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		close(db);
		return ok;
	}

	protected static boolean execSQL(String sql, SQLiteDatabase db) {
		boolean ok = false;
		if (db != null) {
			try {
				db.execSQL(sql);
				ok = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	protected void finalize() {
	}

	protected void setDbPathName(String pathName) {
		mDbPathName = pathName;
	}

	protected boolean ensureInitDb(String pathName, final int DB_VERSION) {
		mDbPathName = pathName;

		// Without an SD card it returns false before touching any file, but the path is already
		// stored.
		if (!MyApp.hasSDcard())
			return false;

		MyLog.logi("jx","Thread name:"+Thread.currentThread().getName()+"===Thread id:"+
				Thread.currentThread().getId());	
		String path=null;
		// The folder part of the path, everything before the last '/', is created so that
		// openDatabase can make the file.
		path=mDbPathName.substring(0,mDbPathName.lastIndexOf('/'));
		new File(path).mkdirs();
		
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(pathName, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			// a newer database than this build understands is moved aside and recreated
			if (db != null && db.getVersion() > DB_VERSION) {
				MyLog.log("database's version = " + db.getVersion());
				db.close();
				File file = new File(mDbPathName);
				try {
					// The old file keeps its data as the path plus ".bak". Reopening then creates
					// an empty database at version 0, which the upgrade below fills.
					file.renameTo(new File(mDbPathName + ".bak"));
				} catch (Exception e) {
				}
				db = SQLiteDatabase.openDatabase(mDbPathName, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
			}
			if (db != null && db.getVersion() < DB_VERSION) {
				// getUpdater returns the newest updater with the older ones chained inside, so one
				// update call walks through every missing version.
				getUpdater(db, DB_VERSION).update();
			}
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownloadDatabaseImpl", "创建数据库失败");
			// The toast is posted to the UI thread because this can run on any thread. Without an
			// Activity context the failure only reaches the log.
			if (mContext instanceof Activity) {
				final Activity activity = (Activity) mContext;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, R.string.cannot_open_db,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return false;
	}

	/**
	 * Returns null if the file cannot be opened, so every caller must check the result.
	 */
	protected SQLiteDatabase open() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(mDbPathName, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Exceptions are caught here, including those from a null handle left by a failed open.
	 */
	protected void close(SQLiteDatabase db) {
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The public close does nothing, because handles are closed after each call.
	 */
	public void close() {
	}

	protected abstract DatabaseUpdater getUpdater(SQLiteDatabase db,
			int version);

	private String mDbPathName = null;
	private Context mContext = null;

	protected static final boolean DEBUG_DELETE_DB = false;
	protected static final boolean DEBUG_TEMP_UPDATE = false;
}
