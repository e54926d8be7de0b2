package com.welnenix.yangsheng.share;

/**
 * 全局变量定义表
 */
public interface ShareConstants {

	// 腾讯APP KEY
	public static final String QQ_SHERA_KEY = "YOUR_QQ_APP_ID";

	// 微信ID key
	public static final String WXID_KEY = "YOUR_WX_APP_ID";

	// 微信应用密钥
	public static final String WXAPP_SECRET_KEY = "YOUR_WX_APP_SECRET";

	/**
	 * 微博应用对应的 AppKey
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 微博应用对应的权限
	 */
	public static final String SCOPE = ""
			+ "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/**
	 * 微博授权后回调页面
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";

}
