/*
 * Turns recipe edits and lookups into ContentResolver calls on ProviderConst's names and details
 * URIs. A recipe is one names row plus zero or more details rows joined only by the shared _name
 * text: insertRecipel writes both, removeRecipel deletes both, and the getters map cursor rows
 * back into NameItem and DetailItem objects. The two resolve methods then group a recipe's detail
 * list into one display string per day. The resolver is a static field that each constructor
 * overwrites, so all instances use the context passed last.
 */
package com.jx.recipels;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class RecipelAdapter {
	
	private static final String LOG_TAG = "com.welnenix.providers.RecipelAdapter";
	
	private static ContentResolver resolver = null;
	private static RecipelsProvider provider = null;
	/**
	 * Shared result list: getAllRecipelName clears and refills this same object and returns it, so
	 * a list obtained earlier changes on the next call, including calls made through
	 * getAllRecipelNameCount.
	 */
	private ArrayList<NameItem> mRecipelList;
	
    public RecipelAdapter(Context context) {
    	mRecipelList = new ArrayList<NameItem>();
        resolver = context.getContentResolver();
        provider = new RecipelsProvider();
    }
    /**
     * 插入配方
     * @param name配方名称
     * @param index
     * @param numLst 每天的穴位数
     * @param xwArray 穴位名称数组
     * @param wdArray 温度
     * @param sjArray 时间
     * @param qiouArray 保存前后灸类型
     */
    public void insertRecipel(String name,
    		int index,ArrayList<Integer> numLst,
    		ArrayList<String> xwArray, ArrayList<String> wdArray,
    		ArrayList<String> sjArray, ArrayList<Byte> qiouArray){
    	// Does nothing at all when a names row with this exact name exists, so changing a stored
    	// recipe means calling removeRecipel first.
    	if(!isHasRecipelName(name)){
    		//插入标识名
    		ContentValues values = new ContentValues();
        	values.put(ProviderConst.NameColumns.NAME, name);
        	values.put(ProviderConst.NameColumns.INDEX, index);
    		resolver.insert(ProviderConst.NameColumns.CONTENT_URI, values);
    		//插入各穴位数据
    		int k = 0; 
    		for(int i=0; i< numLst.size(); i++){	
    			if(numLst.get(i)> 0){//前针数大于0,表示第i天有针灸头
    				for(int j = 0; j< numLst.get(i); j++){
    					ContentValues vs = new ContentValues();
            	        vs.put(ProviderConst.DetailColumns.NAME, name);
            	        vs.put(ProviderConst.DetailColumns.IDAY, i+1);
            	        
            	        vs.put(ProviderConst.DetailColumns.XUEWEI, xwArray.get(k));
            	        vs.put(ProviderConst.DetailColumns.WENDU, wdArray.get(k));
            	        vs.put(ProviderConst.DetailColumns.SHIJIAN, sjArray.get(k));
            	        vs.put(ProviderConst.DetailColumns.QIOU, qiouArray.get(k));

                        resolver.insert(ProviderConst.DetailColumns.CONTENT_URI, vs);
                        k++;
    				}
                }
    		}
    	}
    }
    /**
     * 删除一个配方，前提是改配方是存在的
	 * @param delname 要删除的配方名称
	 */
    public void removeRecipel(String delname) {
    	//删除名称
    	resolver.delete(ProviderConst.NameColumns.CONTENT_URI, ProviderConst.NameColumns.NAME + "=?",
    			new String[] { delname });
        //删除相关的数据库
    	resolver.delete(ProviderConst.DetailColumns.CONTENT_URI, ProviderConst.DetailColumns.NAME + "=?",
    			new String[] { delname });
    }
    /**
     * 查找是否存在该配方
     * @param recname 配方名称
     * @return
     */
    private boolean isHasRecipelName(String recname){
    	String[] projection = new String[] { 
    			ProviderConst.NameColumns.ID, 
    			ProviderConst.NameColumns.NAME, 
    			ProviderConst.NameColumns.INDEX };
    	Cursor cursor = resolver.query(ProviderConst.NameColumns.CONTENT_URI, 
                projection, null, null, ProviderConst.DEFAULT_SORT_ORDER);
    	// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
    	// skipped and false is returned.
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
			// Index 1 is _name by the projection order; the match is exact and case-sensitive,
			// checked row by row in _id order rather than through a selection.
			if(cursor.getString(1).compareTo(recname) == 0){
				cursor.close();
				return true;
			}
			cursor.moveToNext();
    	}
    	cursor.close();
    	return false;
    }
    /**
	 * 获取所有配方名称
	 * @return
	 */
	public ArrayList<NameItem> getAllRecipelName(){
		String[] projection = new String[] { ProviderConst.NameColumns.ID, 
    			ProviderConst.NameColumns.NAME, 
    			ProviderConst.NameColumns.INDEX };
		mRecipelList.clear();
    	Cursor cursor = resolver.query(ProviderConst.NameColumns.CONTENT_URI, 
                projection, null, null, ProviderConst.DEFAULT_SORT_ORDER);
    	// An empty table skips the loop and returns the cleared, empty list.
    	if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(ProviderConst.NameColumns.ID));

                String name = cursor.getString(cursor.getColumnIndex(ProviderConst.NameColumns.NAME));

                int index = cursor.getInt(cursor.getColumnIndex(ProviderConst.NameColumns.INDEX));
                
                NameItem newentry = new NameItem(id, name, index);
                mRecipelList.add(newentry);
            } while (cursor.moveToNext());
        }
    	cursor.close();
		return mRecipelList;
	}
	/**
	 * 通过配方名称获取其下边的配方穴位信息
	 * @return
	 */
	public ArrayList<DetailItem> getAllRecInRecipels(String recname){
		ArrayList<DetailItem> detailList = new ArrayList<DetailItem>();
		String[] projection = new String[] { 
				ProviderConst.DetailColumns.ID,
				ProviderConst.DetailColumns.NAME,
				ProviderConst.DetailColumns.IDAY,
				ProviderConst.DetailColumns.XUEWEI,
		        ProviderConst.DetailColumns.WENDU,
		        ProviderConst.DetailColumns.SHIJIAN,
		        ProviderConst.DetailColumns.QIOU };
		// Ascending _id returns the rows in insertion order, which keeps each day's entries
		// together and days in rising order, as the day grouping in resolveinArray needs.
		Cursor cursor = resolver.query(ProviderConst.DetailColumns.CONTENT_URI, 
				projection, ProviderConst.DetailColumns.NAME + "=?", 
				new String[] { recname }, ProviderConst.DEFAULT_SORT_ORDER);
		
		if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.ID));

                String name = cursor.getString(cursor.getColumnIndex(ProviderConst.DetailColumns.NAME));

                Byte iday = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.IDAY));

                String xuewei = cursor.getString(cursor.getColumnIndex(ProviderConst.DetailColumns.XUEWEI));

                // _wendu and _shijian are text columns; getInt reads them as numbers and the byte
                // cast keeps only the low 8 bits.
                Byte wendu = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.WENDU));
                Byte shijian = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.SHIJIAN));
                
                Byte qiou = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.QIOU));

                DetailItem newentry = new DetailItem(id, name,iday, xuewei, wendu, shijian, qiou);
                detailList.add(newentry);
            } while (cursor.moveToNext());
        }
		cursor.close();
		return detailList;
	}
	
	/**
	 * 获取所配方名的记录数，其实就是getAllRecipelName返回的数组的项数
	 * @return
	 */
	public int getAllRecipelNameCount(){
		// Runs the full names query just to count, and refills mRecipelList as a side effect.
		return getAllRecipelName().size();
	}
	
	/**
	 * 获取指定配方内的指定记录数，其实就是getAllRecInRecipels（String）返回的数组的项数。
	 * @param recname 指定配方名称
	 * @return
	 */
	public int getAllRecInRecipelCount(String recname){
		return getAllRecInRecipels(recname).size();
	}
	
	/**
	 * 从数据库中获取指定配方内指定索引的记录项
	 * @param index 数据库中的记录项id
	 * @return 已填入指定记录信息的DetailItem类
	 */
	public DetailItem getRecipelRecById(int index) {
        DetailItem rec = null;
        // Appending the id gives a /details/# URI, which the provider narrows to that single _id.
        Uri uri = ContentUris.withAppendedId(
                ProviderConst.DetailColumns.CONTENT_URI, index);
        String[] projection = new String[] { 
				ProviderConst.DetailColumns.ID,
				ProviderConst.DetailColumns.NAME,
				ProviderConst.DetailColumns.IDAY,
				ProviderConst.DetailColumns.XUEWEI,
		        ProviderConst.DetailColumns.WENDU,
		        ProviderConst.DetailColumns.SHIJIAN,
		        ProviderConst.DetailColumns.QIOU };
        Cursor cursor = resolver.query(uri, projection, null, null,
                ProviderConst.DEFAULT_SORT_ORDER);
        Log.i(LOG_TAG, "cursor.moveToFirst");
        // No row with that _id leaves rec null, and null is returned.
        if (cursor.moveToFirst()) {
        	String name = cursor.getString(cursor.getColumnIndex(ProviderConst.DetailColumns.NAME));
            Byte iday = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.IDAY));
            String xuewei = cursor.getString(cursor.getColumnIndex(ProviderConst.DetailColumns.XUEWEI));
            Byte wendu = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.WENDU));
            Byte shijian = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.SHIJIAN));
            Byte qiou = (byte) cursor.getInt(cursor.getColumnIndex(ProviderConst.DetailColumns.QIOU));
            // The passed index stands in for the id; it equals the row's _id because the query
            // filtered on it.
            rec = new DetailItem(index, name, iday, xuewei, wendu, shijian, qiou);
        }
        cursor.close();
        return rec;
    }
	/**
	 * 从数据库中获取指定配方名称记录项
	 * @param index 数据库中的记录项id
	 * @return 已填入指定记录信息的NameItem类
	 */
	public NameItem getRecipelNameById(int index) {
	        NameItem name = null;
	        Uri uri = ContentUris.withAppendedId(
	                ProviderConst.NameColumns.CONTENT_URI, index);
	        String[] projection = new String[] { 
	    			ProviderConst.NameColumns.ID, 
	    			ProviderConst.NameColumns.NAME, 
	    			ProviderConst.NameColumns.INDEX };
	        Cursor cursor = resolver.query(uri, projection, null, null,
	                ProviderConst.DEFAULT_SORT_ORDER);
	        Log.i(LOG_TAG, "cursor.moveToFirst");
	        if (cursor.moveToFirst()) {
	        	String name0 = cursor.getString(cursor.getColumnIndex(ProviderConst.NameColumns.NAME));
	            int recipelIndex = cursor.getInt(cursor.getColumnIndex(ProviderConst.NameColumns.INDEX));
	            name = new NameItem(index, name0, recipelIndex);
	        }
	        cursor.close();
	        return name;
	    }
	/**
	 * Turns a recipe's detail list, ordered by day, into one string per day of xuewei entries
	 * separated by blankStr, with a newline instead after every third entry counted across the
	 * whole list, not per day. E.g. days [1,1,1,1,2,2] with entries A to F and blankStr " " give
	 * ["A B C\nD ", "E F\n"]. An empty list returns one empty string, and skipped days get no
	 * string, so a list index need not equal day minus one.
	 */
	public ArrayList<String> resolveinArray(ArrayList<DetailItem> inArray,String blankStr){
		// Grouping starts at day 1, so a list whose first entry has a later day yields a leading
		// empty string.
		byte iday0 = (byte) 1;
		byte iday1;
		//将穴位分割 查看用
		StringBuffer sbuf = new StringBuffer();
		ArrayList<String> dayLst = new ArrayList<String>(36);
		// count is a byte, so past 127 entries it wraps to negative and the every-third newline
		// pattern shifts.
		byte count = 0;
		for(int i=0; i< inArray.size(); i++){
			DetailItem item = inArray.get(i);
			iday1 = item.getIDay();
			if(iday0 == iday1){
				sbuf.append(item.getXueWei());
				count++;
				if(count % 3 == 0){
					sbuf.append("\n");
				}
				else{
				    sbuf.append(blankStr);
				}
			}
			else{
				iday0 = iday1;
				// At a day change, drops the last character of the finished string when count is a
				// multiple of three; that is the newline when the day's last entry got one.
				if(count % 3 == 0 && sbuf.length() > 0){
					sbuf.deleteCharAt(sbuf.length()-1);
				}
				dayLst.add(sbuf.toString());
				// The first entry of the new day is counted but always followed by blankStr, never
				// a newline.
				count++;
				sbuf = new StringBuffer();
				sbuf.append(item.getXueWei());
				sbuf.append(blankStr);
			}			
		}
		// The last day's string is added after the loop without trimming.
		dayLst.add(sbuf.toString());
		return dayLst;
	}	
	/**
	 * Same day grouping as resolveinArray but with no line breaks: every entry, the last of a day
	 * included, is followed by blankStr; e.g. days [1,1,2] with A, B, C and ", " give ["A, B, ",
	 * "C, "].
	 */
	public ArrayList<String> resolveinArrayForPopWin(ArrayList<DetailItem> inArray,String blankStr){
		byte iday0 = (byte) 1;
		byte iday1;
		//将穴位分割 查看用
		StringBuffer sbuf = new StringBuffer();
		ArrayList<String> dayLst = new ArrayList<String>(36);
		for(int i=0; i< inArray.size(); i++){
			DetailItem item = inArray.get(i);
			iday1 = item.getIDay();
			if(iday0 == iday1){
				sbuf.append(item.getXueWei());
				sbuf.append(blankStr);
			}
			else{
				iday0 = iday1;
				// As in resolveinArray, a first entry with a day other than 1 adds an empty
				// leading string.
				dayLst.add(sbuf.toString());
				sbuf = new StringBuffer();
				sbuf.append(item.getXueWei());
				sbuf.append(blankStr);
			}			
		}
		dayLst.add(sbuf.toString());
		return dayLst;
	}	
}
