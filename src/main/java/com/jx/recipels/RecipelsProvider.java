/*
 * Stores recipes in two SQLite tables, one row per recipe name and one per detail entry, and
 * serves them as a ContentProvider under ProviderConst.AUTHORITY. The static UriMatcher maps
 * /names, /names/#, /details and /details/# to four codes that getType, insert, update, delete and
 * query switch on to pick the table and, for the # forms, add an _id filter. onCreate opens the
 * writable mDb those methods share, so it must run before them; every write then notifies the
 * resolver. call answers one method, returning the details row count in a Bundle.
 */
package com.jx.recipels;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class RecipelsProvider extends ContentProvider {

	private static final String LOG_TAG = "com.welnenix.providers.RecipelsProvider";
	
	private static final String RECIPEL_NAME_TABLE = "RecipelsNameTable";//项目名称
	private static final String RECIPEL_DATAS_TABLE = "RecipelDatasTable";//项目详细信息
	
	/**
	 * The table itself allows duplicate _name values; RecipelAdapter.insertRecipel checks for them
	 * before inserting.
	 */
	private static final String RECIPEL_NAME_TABLE_CREATE = 
			String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, %s varchar(32), %s integer)", 
					RECIPEL_NAME_TABLE,
					 ProviderConst.NameColumns.ID, 
					 ProviderConst.NameColumns.NAME, 
					 ProviderConst.NameColumns.INDEX);
	
	/**
	 * Details rows point at their recipe only through the _name text, with no foreign key, so
	 * deleting a names row leaves its details until they are deleted by name as well; _wendu and
	 * _shijian are text columns.
	 */
	private static final String RECIPEL_DATAS_TABLE_CREATE = 
			String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, %s varchar(16), %s integer, %s varchar(32), %s varchar(7), %s varchar(4), %s integer)", 
					RECIPEL_DATAS_TABLE,
					ProviderConst.DetailColumns.ID,
					ProviderConst.DetailColumns.NAME,
					ProviderConst.DetailColumns.IDAY,
					ProviderConst.DetailColumns.XUEWEI,
			        ProviderConst.DetailColumns.WENDU,
			        ProviderConst.DetailColumns.SHIJIAN,
			        ProviderConst.DetailColumns.QIOU);
	
	
	private static final int NAMES = 1;
	private static final int NAMES_ID = 2;
	private static final int DETAILS = 3;
	private static final int DETAILS_ID = 4;

	private static final UriMatcher uriMatcher;

	private DBHelper dbHelper = null;// 在onCreate中初始化。需要Context
	public SQLiteDatabase mDb; // 在onCreate中初始化。
	private ContentResolver resolver = null;
	
	private static final String DB_NAME = "Recipels.db";
	/**
	 * Raising this version makes onUpgrade drop both tables, losing every stored recipe.
	 */
	private static final int DB_VERSION = 2;

	static {
		// Unmatched URIs give NO_MATCH, which getType, insert, update, delete and query all turn
		// into IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(ProviderConst.AUTHORITY, "names", NAMES);
		// # matches only an all-digit segment, so the id later concatenated into SQL is always
		// numeric.
		uriMatcher.addURI(ProviderConst.AUTHORITY, "names/#", NAMES_ID);
		uriMatcher.addURI(ProviderConst.AUTHORITY, "details", DETAILS);
		uriMatcher.addURI(ProviderConst.AUTHORITY, "details/#", DETAILS_ID);
	}
	/** ************************字段映射***************************** */
	private static final HashMap<String, String> recipelProjectMap;
	static {
		// Identity maps; with a projection map set, SQLiteQueryBuilder refuses requested columns
		// that are not keys here and expands a null projection to all of them.
		recipelProjectMap = new HashMap<String, String>();
		recipelProjectMap.put(ProviderConst.NameColumns.ID, ProviderConst.NameColumns.ID);
		recipelProjectMap.put(ProviderConst.NameColumns.NAME, ProviderConst.NameColumns.NAME);
		recipelProjectMap.put(ProviderConst.NameColumns.INDEX, ProviderConst.NameColumns.INDEX);		
	}
	private static final HashMap<String, String> recipelProjectMap2;
	static {
		recipelProjectMap2 = new HashMap<String, String>();
		recipelProjectMap2.put(ProviderConst.DetailColumns.ID, ProviderConst.DetailColumns.ID);
		recipelProjectMap2.put(ProviderConst.DetailColumns.NAME, ProviderConst.DetailColumns.NAME);
		recipelProjectMap2.put(ProviderConst.DetailColumns.IDAY, ProviderConst.DetailColumns.IDAY);
		recipelProjectMap2.put(ProviderConst.DetailColumns.XUEWEI,ProviderConst.DetailColumns.XUEWEI);
		recipelProjectMap2.put(ProviderConst.DetailColumns.WENDU, ProviderConst.DetailColumns.WENDU);
		recipelProjectMap2.put(ProviderConst.DetailColumns.SHIJIAN, ProviderConst.DetailColumns.SHIJIAN);
		recipelProjectMap2.put(ProviderConst.DetailColumns.QIOU, ProviderConst.DetailColumns.QIOU);
	}
	@Override
	public boolean onCreate() {

		Context context = getContext();
		resolver = context.getContentResolver();
		dbHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
		// 获取数据库实例时才会创建或升级数据库
		mDb = dbHelper.getWritableDatabase();
		Log.i(LOG_TAG, "Recipels Provider Create");
		return true;
	}

	@Override
	public String getType(Uri uri) {

		String contentType;
		switch (uriMatcher.match(uri)) {
		case NAMES:
		case DETAILS:
			contentType = ProviderConst.CONTENT_TYPE;// 返回vnd.android.cursor.dir/vnd.com.welnenix.recipel"
			break;
		case NAMES_ID:
		case DETAILS_ID:
			contentType = ProviderConst.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		return contentType;
	}

	// 存入数据库，并使用ContentUris.withAppendedId(uri,id)返回新纪录的Uri
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long id = -1;
		Uri inUri = null;

		// Only the collection URIs accept inserts; an id URI such as /names/3 throws.
		if (uriMatcher.match(uri) != NAMES && uriMatcher.match(uri) != DETAILS) {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		if(uriMatcher.match(uri) == DETAILS){
			// Naming _id as the null column hack lets empty ContentValues insert a row whose _id
			// is filled by autoincrement.
			id = mDb.insert(RECIPEL_DATAS_TABLE, ProviderConst.DetailColumns.ID, values);
		}else if(uriMatcher.match(uri) == NAMES){
			id = mDb.insert(RECIPEL_NAME_TABLE, ProviderConst.NameColumns.ID, values);
		}
		// SQLiteDatabase.insert reports failure as -1, turned here into an exception.
		if (id < 0)
			throw new SQLiteException("Unable to insert " + values
					+ " for " + uri);

		inUri = ContentUris.withAppendedId(uri, id);
		resolver.notifyChange(inUri, null);

		return inUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;

		switch (uriMatcher.match(uri)) {
		case NAMES:
			count = mDb.update(RECIPEL_NAME_TABLE, values, selection, selectionArgs);
			break;
		case NAMES_ID:
			// Segment 1 is the id after names; any caller selection is ANDed on, e.g. /names/3
			// with "_name=?" becomes "_id=3 and (_name=?)".
			String id = uri.getPathSegments().get(1);

			count = mDb.update(
					RECIPEL_NAME_TABLE,
					values,
					ProviderConst.NameColumns.ID + "=" + id
					+ (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : ""),
					selectionArgs);
			break;
		case DETAILS:
			count = mDb.update(RECIPEL_DATAS_TABLE, values, selection, selectionArgs);
			break;
		case DETAILS_ID:
			String id2 = uri.getPathSegments().get(1);
			count = mDb.update(
					RECIPEL_DATAS_TABLE,
					values,
					ProviderConst.DetailColumns.ID + "=" + id2
					+ (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		// Notifies on the request URI even when no row changed.
		resolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count = 0;
		switch (uriMatcher.match(uri)) {
		case NAMES:
			// A null where clause deletes every row of the table.
			count = mDb.delete(RECIPEL_NAME_TABLE, where, whereArgs);
			break;
		case NAMES_ID:
			String id = uri.getPathSegments().get(1);
			count = mDb.delete(
					RECIPEL_NAME_TABLE,
					ProviderConst.NameColumns.ID + "=" + id
					+ (!TextUtils.isEmpty(where) ? " and (" + where + ")" : ""),
					whereArgs);
			break;
		case DETAILS:
			count = mDb.delete(RECIPEL_DATAS_TABLE, where, whereArgs);
			break;
		case DETAILS_ID:
			String id2 = uri.getPathSegments().get(1);
			count = mDb.delete(
					RECIPEL_DATAS_TABLE,
					ProviderConst.DetailColumns.ID + "=" + id2
					+ (!TextUtils.isEmpty(where) ? " and (" + where + ")" : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		resolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Log.i(LOG_TAG, "RecipelsProvider.query: " + uri);

		Cursor cursor = null;
		String orderBy = null;
		String groupBy = null;
		String limit = null;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case NAMES:
			builder.setTables(RECIPEL_NAME_TABLE);
			builder.setProjectionMap(recipelProjectMap);
			break;
		case NAMES_ID:
			String id = uri.getPathSegments().get(1);
			builder.setTables(RECIPEL_NAME_TABLE);
			builder.setProjectionMap(recipelProjectMap);
			// The builder ANDs this id filter with any selection the caller passes.
			builder.appendWhere(ProviderConst.NameColumns.ID + "=" + id);
			break;
		case DETAILS:
			builder.setTables(RECIPEL_DATAS_TABLE);
			builder.setProjectionMap(recipelProjectMap2);
			break;
		case DETAILS_ID:
			String id2 = uri.getPathSegments().get(1);
			builder.setTables(RECIPEL_DATAS_TABLE);
			builder.setProjectionMap(recipelProjectMap2);
			builder.appendWhere(ProviderConst.DetailColumns.ID + "=" + id2);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		/**
		 * query(SQLiteDatabase db, String[] projectionIn, String selection,
		 *String selectionArgs[], String groupBy, String having, String sortOrder, String limit) 
		 */
		orderBy = TextUtils.isEmpty(sortOrder) ? ProviderConst.DEFAULT_SORT_ORDER
				: sortOrder;
		// An empty or null sortOrder falls back to ascending _id; groupBy and limit stay null, so
		// every matching row is returned.
		cursor = builder.query(mDb, projection, selection, selectionArgs,
				groupBy, null, orderBy, limit);

		// Lets the returned cursor observe change notifications for this URI, which insert, update
		// and delete send.
		cursor.setNotificationUri(resolver, uri);

		return cursor;
	}

	@SuppressLint("Override")
	@Override
	public Bundle call(String method, String arg, Bundle extras) {

		Log.i(LOG_TAG, "ArticlesProvider.call: " + method);

		// METHOD_GET_ITEM_COUNT is the only accepted method; anything else throws.
		if (method.equals(ProviderConst.METHOD_GET_ITEM_COUNT))
			return getItemCount();
		else
			throw new IllegalArgumentException("Error method call: " + method);
	}

	private Bundle getItemCount() {

		Log.i(LOG_TAG, "ArticlesProvider.getItemCount");

		// Counts rows of the details table only, not recipe names.
		Cursor cursor = mDb.rawQuery("select count(*) from " + RECIPEL_DATAS_TABLE, null);
		int count = 0;

		// count(*) yields one row even on an empty table, so count is 0 there.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		Bundle bundle = new Bundle();
		bundle.putInt(ProviderConst.KEY_ITEM_COUNT, count);

		cursor.close();

		return bundle;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both statements use IF NOT EXISTS, so rerunning them leaves existing tables
			// untouched.
			db.execSQL(RECIPEL_NAME_TABLE_CREATE);
			db.execSQL(RECIPEL_DATAS_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any version rise discards all data before the tables are recreated from the current
			// definitions.
			db.execSQL("DROP TABLE IF EXISTS " + RECIPEL_NAME_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + RECIPEL_DATAS_TABLE);
			onCreate(db);
		}
	}
}
