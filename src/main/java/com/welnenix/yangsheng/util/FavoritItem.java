/*
 * Holds the record id and creation time shared by favorite records; both start null, and only the
 * id has a getter.
 */
package com.welnenix.yangsheng.util;

import java.io.Serializable;

/**
 * 收藏记录的公共部分: 收藏ID和收藏时间
 */
public abstract class FavoritItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 收藏记录ID */
	protected String mId = null;
	/** 收藏时间 */
	protected String mCreateTime = null;

	public String getId() {
		return mId;
	}
}
