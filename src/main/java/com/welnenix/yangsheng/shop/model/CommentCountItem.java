package com.welnenix.yangsheng.shop.model;

/**
 * The number of comments a product has.
 */
public class CommentCountItem {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "CommentCountItem[count=" + count + "]";
	}
}
