/*
 * Holds the wallet feature's endpoint addresses. The mobile PHP APIs are BASE_URL plus a path,
 * where BASE_URL is whatever ServerBase.url returns for the given default. The rule and notice
 * pages are fixed absolute addresses that do not go through it.
 */
package com.welnenix.yangsheng.wallet.utils;

public class RESTApi {
	/**
	 * As a static final, this is computed once when the class initializes, and every API constant
	 * built from it keeps that value.
	 */
	public static final String BASE_URL =com.welnenix.yangsheng.service.ServerBase.url("http://fx.healthshop.example/");
	
	public static final String API_BIND_CARD = BASE_URL+"mobile/CardBind.php";
	public static final String API_CHANGE_CARD = BASE_URL+"mobile/UpdateBind.php";
	public static final String API_GET_SHARE_INFO = BASE_URL+"mobile/GetInfo.php";
	public static final String API_GET_BANKS = BASE_URL+"mobile/GetBankInfo.php";
	public static final String API_GET_ACCOUNT_INFO = BASE_URL+"mobile/GetCardInfo.php";
	public static final String API_GRADE_LIST = BASE_URL+"mobile/GetShopInfo.php";
	
	public static final String API_DIST_RULE = "http://www.healthshop.example/web/yangs/fenxiao.html";
	public static final String API_SHOW_NOTICE = "http://www.healthshop.example/web/yangs/notice.html";

	
}
