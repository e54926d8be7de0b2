/*
 * Shared string constants: four action names for refreshing forums, unread counts and threads and
 * for adding a thread, plus a relative folder path for temporary images.
 */
package com.welnenix.yangsheng.jiuyou.util;

public class JYQConfig {

	public static String JYQ_REFRESH_FORUM = "jiuyou.refresh.forum";
	public static String JYQ_REFRESH_UNREAD = "jiuyou.refresh.unread";
	public static String JYQ_REFRESH_THREAD = "jiuyou.refresh.thread";//刷新帖子
	public static String JYQ_ADD_THREAD = "jiuyou.add.thread";
	
	public static String JYQ_IMAGES_TEMP = "/com.welnenix/jiuyouquan/temp/";
}
