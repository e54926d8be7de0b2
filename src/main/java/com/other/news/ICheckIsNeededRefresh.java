package com.other.news;

/**
 * 
 * 检查新闻是否需要更新
 */
public interface ICheckIsNeededRefresh {

	/**
	 *
	 * 检查新闻是否需要更新
	 */
	void checkRefresh();
}
