package com.welnenix.yangsheng.shop.model;

import java.util.List;

/**
 * One loaded page of product comments and the time (ms) it was loaded.
 */
public class LoadCommentItem {
	private List<CommentItem> commentItems;
	private long loadingTime;

	public List<CommentItem> getCommentItems() {
		return commentItems;
	}

	public void setCommentItems(List<CommentItem> commentItems) {
		this.commentItems = commentItems;
	}

	public long getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}
}
