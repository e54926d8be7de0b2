/*
 * Application identifiers, a callback page and a permission scope string for third-party sharing
 * and sign-in. Code reaches them by referencing or implementing this interface.
 */
package com.welnenix.yangsheng.model;

public interface ShareConstants {
	// 微信
	public static final String WXID_KEY = "YOUR_WECHAT_APP_ID";
	public static final String WXAPP_SECRET_KEY = "YOUR_WECHAT_APP_SECRET";
	
	// QQ空间
	public static final String QQ_SHERA_KEY = "YOUR_QQ_APP_ID";

	/**
	 * 从新浪微博开放平台获取到的APP_KEY
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * 应用的回调页
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 * 第三方应用向新浪微博开放平台申请的授权项
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
