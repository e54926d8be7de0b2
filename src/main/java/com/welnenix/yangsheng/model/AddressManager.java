/*
 * Reads rows from the local SQLite table tbl_locations that match a parent id and a location type,
 * and turns each row into an AddressPart. The constructor opens a readable database from the
 * shared DBHelper. getAddressParts reopens it if it is missing or closed, and release closes it
 * and sets it to null.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.util.ArrayList;

public class AddressManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	
	
	public AddressManager(Context mContext) {
		dbHelper = DBHelper.getInstance(mContext);
		db = dbHelper.getReadableDatabase();
	}
	
	/**
	* 获得所有配送点
	*/
	public ArrayList<AddressPart> getAddressParts(int parentId,int type) {
		// Reopens the database when release() has set it to null or it was closed, so queries
		// still work after release().
		if (db == null || !db.isOpen()) {
			DBHelper.close(db);
			db = dbHelper.getReadableDatabase();
		}
		// Both filters are ints formatted with %d. For example, parentId 5 and type 2 give "...
		// WHERE parent_id=5 AND loc_type=2".
		String sql = String.format("SELECT * FROM %s WHERE parent_id=%d AND loc_type=%d",
				"tbl_locations",parentId,type);
		ArrayList<AddressPart> parts = new ArrayList<>();

		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					int idIndex = c.getColumnIndex("loc_id");
					int nameIndex = c.getColumnIndex("loc_name");
					int typeIndex = c.getColumnIndex("loc_type");

					AddressPart part = new AddressPart();
					part.setId(c.getInt(idIndex));
					part.setName(c.getString(nameIndex));
					part.setType(c.getInt(typeIndex));

					parts.add(part);
				}
			}
		} catch(SQLiteException e) {
			// A query failure is only logged. The caller gets the rows read before it, possibly an
			// empty list, but never null.
			e.printStackTrace();
		} finally {
			// The cursor is closed whether or not the loop finished.
			DBHelper.close(c);
		}

		return parts;
	}
	
	

	
	public void release() {
		DBHelper.close(db);
		db = null;
	} 

}
