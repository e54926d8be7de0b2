/*
 * Keeps one shared instance that opens a resource file through a native library and keeps a
 * recent-items list mirrored in the IndexTable SQLite table. openDataFactory builds the instance,
 * which loads the saved list, then opens the file; if the native open fails, the database is
 * closed and null is returned. The recent list is edited in memory and written back, replacing the
 * table contents, only in releaseDataFactory. The native methods read directory, search and
 * content data from the opened file.
 */
package com.jx;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class HaDataFactory {
	
	/**
	 * Upper bound on the recent list; externSaveOneRecent trims anything beyond it.
	 */
	private static final int RECENT_MAXCOUNT = 30;
	private DatabaseHelper mDatabaseH;
	private SQLiteDatabase mRecentDb;
	private ArrayList<RecentViewClass> mRecentLst;
	
	/**
	 * One recent entry, matching the table's contentIndex and contentName columns.
	 */
	class  RecentViewClass {
		int contentIndex = 0;
		String nameStr = "";		
		RecentViewClass (int contentIndex, String nameStr) {
			this.contentIndex = contentIndex;
			this.nameStr = nameStr;
		}
	}
	
	private boolean bValidate = false;
	private Application mApp = null;
	/**
	 * The shared instance: null until openDataFactory succeeds, and again after
	 * releaseDataFactory.
	 */
	private static HaDataFactory mData = null;
	
	static {
		Log.v("HaDataFactory", "loadlib");
		System.loadLibrary("hadatafactory");
	}
	
	HaDataFactory(Application app) {	
		mApp = app;
		
		mDatabaseH = new DatabaseHelper(app);
		// The database stays open until releaseDataFactory or a failed open closes it.
		mRecentDb = mDatabaseH.getWritableDatabase();
		mRecentLst = new ArrayList<RecentViewClass>();
		
		getRecentLst();
	}
	
	/**
	 * Appends every IndexTable row to mRecentLst with no sort order requested; the constructor is
	 * its only caller.
	 */
	private void getRecentLst() {
		if (mRecentDb != null) {
			String[] col = new String[] {"contentIndex", "contentName"};
			Cursor cur = mRecentDb.query("IndexTable", col, null, null, null, null, null);
			cur.moveToFirst(); 
			int count = cur.getCount();
				
			for (int i = 0; i < count; ++i) {	
				 int contentIndex = cur.getInt(cur.getColumnIndexOrThrow("contentIndex"));
				 String nameStr = cur.getString(cur.getColumnIndexOrThrow("contentName"));
				RecentViewClass recentViewC = new RecentViewClass(contentIndex, nameStr);
				mRecentLst.add(recentViewC);
				cur.moveToNext();
			}
			
			cur.close();
		}
	}
	
	/**
	 * Deletes every row and reinserts the list in order, one insert per entry; an empty list
	 * leaves the table empty.
	 */
	private void saveRecentLst() {
		if (mRecentDb != null) {
			mRecentDb.delete("IndexTable", null, null);
			ContentValues cV = new ContentValues();
			
			RecentViewClass rvc;
			for (int i = 0; i < mRecentLst.size(); ++i) {
				rvc=mRecentLst.get(i);
				cV.clear();
				cV.put("contentIndex", rvc.contentIndex);
				cV.put("contentName", rvc.nameStr);
				mRecentDb.insert("IndexTable", null, cV);
			}
		}
	}
	

	/**
	 * Returns the live list, so callers see later changes and their own edits change what gets
	 * saved.
	 */
	ArrayList<RecentViewClass> externGetRecentLst() {
		return mRecentLst;
	}
	
	/**
	 * An entry with the same contentIndex moves to the front and keeps its old name; otherwise a
	 * new one is put there. Example: with 30 entries and a new index, the list reaches 31 and the
	 * entry at position 30 is removed. Nothing is saved until releaseDataFactory.
	 */
	void externSaveOneRecent(int contentIndex, String nameStr) {
		RecentViewClass rvc;
		int existIndex = -1;
		for (int i = 0; i < mRecentLst.size(); ++i) {
			rvc = mRecentLst.get(i);
			if (rvc.contentIndex == contentIndex) {
				existIndex = i;				
				mRecentLst.remove(i);
				mRecentLst.add(0, rvc);
				break;
			}
		}	
		if (existIndex == -1) {
			mRecentLst.add(0, new RecentViewClass(contentIndex, nameStr));
		}
		
		while (mRecentLst.size() > RECENT_MAXCOUNT) {
			mRecentLst.remove(RECENT_MAXCOUNT);
		}
	}
	
	/**
	 * Clears memory only; the table is emptied at the next save.
	 */
	void externClearRecent() {
		if (mRecentLst != null) {
			mRecentLst.clear();
		}
	}
	
	/**
	 * Saves the list, closes the database and releases the native file, then drops the shared
	 * instance so openDataFactory can build a new one. Once mData is null this does nothing.
	 */
	void releaseDataFactory() {
		if (mData != null) {
			saveRecentLst();
			mRecentDb.close();
			mDatabaseH.close();

			mData.releaseResouce();
			mData = null;
			Log.v("dataFactory", "release data factory");
		}
	}
	
	/**
	 * While an instance exists, it is returned and filePath is ignored. The path reaches native
	 * code as bytes in the platform default charset.
	 */
	static HaDataFactory openDataFactory(Application app, String filePath) {
		if (mData == null) {
			mData = new HaDataFactory(app);
			mData.bValidate = mData.openResouce(filePath.getBytes());
			Log.v("dataFactory", "openResouce ret: " + mData.bValidate);

			if (mData.bValidate == false) {
				mData.mRecentDb.close();
				mData.mDatabaseH.close();
				mData = null;
			}

		}
		
		return mData;
	}

	/**
	 * 打开资源文件
	 * */
	public native boolean openResouce(byte[] btyFilePath);
	/**
	 * 释放当前文件
	 * */
	public native boolean releaseResouce();
	/**
	 * 设置当前分类目录的地址
	 * */
	public native boolean setDirAddr(int addr);
	/**
	 * 获取当前分类目录的地址
	 * */
	public native int getDirCurrAddr();
	/**
	 * 获取分类目录子条目数目
	 * */
	public native int getDirSubItemCount();
	/**
	 * 获取分类目录子条目类型
	 * */
	public native boolean getDirSubItemType(ArrayList<Byte> list);
	/**
	 * 获取条目名称序号
	 * */
	public native boolean getDirSubItemNameIndex(ArrayList<Integer> list);
	/**
	 * 获取条目地址
	 * */
	public native boolean getDirSubItemAddr(ArrayList<Integer> list);
	/**
	 * 获取分类目录排序方式数目
	 * */
	public native int getDirItemSortNameCount();
	/**
	 * 根据序号获取分类目录排序名称
	 * */
	public native String getDirItemSortName(int index);
	/**
	 * 根据序号获取分类目录排序内容
	 * */
	public native int getDirItemSortNameContent(int index);
	/**
	 * 根据序号获取分类目录排序方式类型
	 * */
	public native byte getDirItemSortNameType(int index);
	/**
	 * 根据序号获取分类目录名称
	 * */
	public native String getDirItemName(int index);
	/**
	 * 根据序号获取分类目录内容
	 * */
	public native String getDirItemContent(int index);
	
	/////////////搜索档案定位///////////////
	/**
	 * 获取检索部位数目
	 * */
	public native int getBuWeiCount();
	/**
	 * 根据序号获取检索部位名称
	 * */
	public native String getBuWeiName(int index);
	/**
	 * 根据部位序号获取对应穴位序号
	 * */
	public native boolean getBuWeiItemsNameIndex(int index, ArrayList<Integer> list);
	/**
	 * 根据部位序号获取对应穴位内容序号
	 * */
	public native boolean getBuWeiItemsContentIndex(int index, ArrayList<Integer> list);
	/**
	 * 根据索引获取检索条目内容
	 * */
	public native int getKeyWordItemContent(int index);
	
	/////////////搜索档案定位///////////////
	
	/////////////拓展档案定位///////////////
	/**
	 * 获取拓展档案的类目名称
	 * */
	public native String getExtrName(int index);
	/**
	 * 获取拓展档案下条目的数量
	 * */
	public native int getExtrItemCount();
	/**
	 * 获取拓展档案下条目间所有数据
	 * */
	public native boolean getExtrItemData(int index, ArrayList<Integer> lst);
	/**
	 * 获取拓展档案内容
	 * */
	public native Object getExtrContent(int caseIndex, int index, Resources res);

	///////////拓展档案定位///////////////
	
	///////////任督档案定位///////////////
	/**
	 * 获取任督档案穴位列表
	 * */
	public native boolean getXueWeiStrList(ArrayList<String> lst);
	/**
	 * 根据索引获取穴位检索名称
	 * */
	public native String getKeyWordItemName(int index);
	/**
	 * 获取检索关键字列表
	 * */
	public native boolean getKeyWordStrList(ArrayList<String> lst);
	///////////任督档案定位///////////////
	
	///////////处方档案定位///////////////
	/**
	 * 根据索引获取处方内容
	 * */
	public native String getChuFangContent(int index);
	///////////处方档案定位///////////////
}
