/*
 * Holds the authority, content URIs, MIME types, call keys and column names that RecipelsProvider
 * registers and RecipelAdapter queries with.
 */
package com.jx.recipels;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderConst {

	public static final String AUTHORITY = "com.welnenix.providers.recipels.ForAcupoint"; 
	/**
	 * Used for both tables; since each keys its rows on an autoincrement _id, ascending id gives
	 * insertion order.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id asc"; 
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.welnenix.recipel"; 
	 
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.welnenix.recipel" ; 
	
	/**
	 * The only method name RecipelsProvider.call accepts; its reply Bundle holds the details
	 * table's row count under KEY_ITEM_COUNT.
	 */
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
	
	public static final class NameColumns implements BaseColumns {
		
		/**
		 * Matched as the whole names table; with a numeric id appended, e.g. /names/4, it
		 * addresses the single row with _id 4.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/names");
		public static final String ID = "_id";
		//配方名称
		public static final String NAME = "_name";
		//记录配方代号
		public static final String INDEX = "_index";
		
	}
	
	public static final class DetailColumns implements BaseColumns {
		
		public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/details");
		public static final String ID = "_id";
		//延用上面id规则，
		//关联配方名称，与NAME相关联
		public static final String NAME = "_name";
		//第几灸
		public static final String IDAY = "_iday";
		//保存穴位信息
		public static final String XUEWEI = "_xuewei";
		//保存温度
		public static final String WENDU = "_wendu";
		//保存时间
		public static final String SHIJIAN = "_shijian";
		//保存前后灸类型 分前灸与后灸
		public static final String QIOU = "_qiou";
	}
	
	
}
