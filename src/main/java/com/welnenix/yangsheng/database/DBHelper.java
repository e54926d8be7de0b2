/*
 * Keeps one SQLiteOpenHelper for ApplicationData.db, whose single table holds location rows, and
 * fills that table once from a JSON array stored in the app's assets. asyncImportData records the
 * asset path and runs the import on a new thread through run, which first counts existing rows and
 * stops if there are any. Otherwise it reads the whole asset, inserts one row per JSON object
 * inside a single transaction, and closes the database. Raising VERSION makes onUpgrade drop and
 * recreate the table, so the next import finds it empty and loads it again.
 */
package com.welnenix.yangsheng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper implements Runnable{
	private final static String LOG_TAG = "DBHelper";
	private final static String DB_NAME = "ApplicationData.db";
	private final static String COUNT_SQL = "SELECT COUNT(*) FROM "
	        + DBHelper.TBL_REGION;
	public static final String TBL_REGION = "tbl_locations";
	public static final String F_ID = "loc_id";
    public static final String F_NAME = "loc_name";
    public static final String F_TYPE = "loc_type";
    public static final String F_PARENT_ID = "parent_id";
    public static final String F_AGENCY_ID = "agency_id";
	private final static int VERSION = 5;
	
    private static DBHelper sInstance = null;
    private boolean isDataImported = false;
    private Context mContext;
	private String dataPath;
    private DBHelper(Context context) {
    	super(context, DB_NAME, null, VERSION);
        mContext = context;
    }
    
    /**
     * Lazily builds the shared helper and keeps the context from the first call until release
     * clears the instance.
     */
    public static DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }
    
    /**
     * Once a run has marked the data imported, later calls do nothing; until then each call starts
     * another import thread. dataPath is set before the start so that readData in run sees it.
     */
    public void asyncImportData(String path) {
        if (!isDataImported) {
        	dataPath = path;
            //启动线程导入数据
        	Thread thread = new Thread(this);
        	thread.start();
        }
    }
    //释放数据库
    public void release() {
        // Clearing the instance after closing makes the next getInstance build a new helper.
        close();
        sInstance = null;
    }
    
    public boolean isDataImported() {
        return isDataImported;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOG_TAG, "create db version:" + db.getVersion());
        createTableAddress(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "upgrade db from version " + oldVersion + " to " + newVersion);
        dropTableAddress(db);
        createTableAddress(db);
    }

    private boolean checkDataImported(SQLiteDatabase db) {
        if (db == null) {
            throw new NullPointerException("Db can't be null");
        }
        
        // Any positive row count means the data is imported; a query failure is logged and treated
        // as not imported, and the cursor is closed either way.
        boolean isDataImported = false;
        Cursor c = null;
        try {
            c = db.rawQuery(COUNT_SQL, null);
            if (c != null && c.moveToFirst()) {
                int count = c.getInt(0);
                if (count > 0) {
                    isDataImported = true;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            close(c);
        }
        return isDataImported;
    }
    
    private String readData() throws IOException {
        InputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
    		fis = mContext.getAssets().open(dataPath);
    		baos = new ByteArrayOutputStream(4096);
    		// Copies the asset in 1 KB chunks until read returns -1, then decodes all the bytes as
    		// UTF-8; both streams are closed even when reading fails.
    		byte[] buf = new byte[1024];
    		for (;;) {
    			int readLen = fis.read(buf, 0, buf.length);
    			if (readLen == -1) {
    				break;
    			}
    			baos.write(buf, 0, readLen);
    		}
    		String jsonData = new String(baos.toByteArray(), Charset.forName("UTF-8"));
    		return jsonData;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void internalImport(SQLiteDatabase db, String jsonData)
            throws IOException, JSONException {
        if (db == null) {
            throw new NullPointerException("Db can't be null");
        }
        
        final StringBuffer sbuf = new StringBuffer();
        sbuf.append("INSERT INTO ")
            .append(TBL_REGION)
            .append("(loc_id,loc_name,loc_type,parent_id,agency_id)")
            .append(" VALUES(?,?,?,?,?)");
        SQLiteStatement stmt = null;
        try {
			stmt = db.compileStatement(sbuf.toString());
			JSONArray jsonArr = new JSONArray(jsonData);
			int len = jsonArr.length();
			Log.d(LOG_TAG, "data len:" + len);			
			// JSON keys differ from column names: region_id, region_name and region_type go into
			// loc_id, loc_name and loc_type, while parent_id and agency_id keep their names; one
			// compiled statement is rebound and executed for each array element.
			for (int i = 0; i < len; i++) {
				// A missing key or a wrong type throws JSONException and stops the loop; the
				// caller's transaction then discards the rows already inserted.
				JSONObject jo = jsonArr.getJSONObject(i);
				stmt.bindLong(1, jo.getInt("region_id"));
				stmt.bindString(2, jo.getString("region_name"));
				stmt.bindLong(3, jo.getInt("region_type"));
				stmt.bindLong(4, jo.getInt("parent_id"));
				stmt.bindLong(5, jo.getInt("agency_id"));
				stmt.executeInsert();
			}
        } finally {
            close(stmt);
        }
    }

	@Override
	public void run() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        
        try {
            if (!isDataImported) {
                isDataImported = checkDataImported(db);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "check data imported failure.");
            close(db);
        } finally {
            // Returning from finally ends run whenever rows already exist, so a second import
            // never runs over them.
            if (isDataImported) {
                Log.i(LOG_TAG, "data is already imported.");
                close(db);
                return;
            }
        }
        
        // All inserts share one transaction, and setTransactionSuccessful is reached only after
        // every row is in; any caught failure lets endTransaction roll back and leaves the table
        // unchanged.
        db.beginTransaction();
        try {
        	long t0 = System.currentTimeMillis();
            String jsonData = readData();
            long t1 = System.currentTimeMillis();
            internalImport(db, jsonData);
            long t2 = System.currentTimeMillis();
            isDataImported = true;
            Log.i(LOG_TAG, "import address data success.");
            db.setTransactionSuccessful();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "file not found for sqlscript path:" + dataPath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "read data failure from sqlscript path:" + dataPath);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "parse data failure from sqlscript path:" + dataPath);
        } finally {
            db.endTransaction();
            close(db);
        }
	}

    /**
     * Each close helper accepts null, and the cursor and database versions skip objects already
     * closed.
     */
    public static void close(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public static void close(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
    
    public static void close(SQLiteStatement stmt) {
        if (stmt != null) {
            stmt.close();
        }
    }
    
    private void dropTableAddress(SQLiteDatabase db) {
        final String sql = "DROP TABLE IF EXISTS " + TBL_REGION;
        db.execSQL(sql);
    }
	
	private void createTableAddress(SQLiteDatabase db) {
		/*
		* create table if not exists tbl_locations (
		* loc_id INTEGER PRIMARY KEY AUTOINCREMENT,
		* parent_id INTEGER UNSIGNED NOT NULL,
		* loc_name VARCHAR NOT NULL,
		* loc_type SMALLINT UNSIGNED NOT NULL,
		* agency_id INTEGER UNSIGNED NOT NULL
		* );
		*/
		final StringBuilder sb = new StringBuilder();
        // Although loc_id autoincrements, the import binds explicit ids from region_id, so stored
        // ids match the JSON.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TBL_REGION)
            .append("(")
            .append(F_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(F_PARENT_ID).append(" INTEGER UNSIGNED NOT NULL, ")
                .append(F_NAME).append(" VARCHAR").append("  NOT NULL,")
                .append(F_TYPE).append(" SMALLINT UNSIGNED NOT NULL,")
                .append(F_AGENCY_ID).append(" INTEGER UNSIGNED NOT NULL")
            .append(")");
        db.execSQL(sb.toString());
	}
	
}
