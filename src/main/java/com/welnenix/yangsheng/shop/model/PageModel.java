package com.welnenix.yangsheng.shop.model;

public class PageModel {

	/**
	 * Page size used when none is given to a constructor.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	public static final boolean DEFAULT_CYCLE_MODE = false;

	private int totalRecords = 0;
	/**
	 * Must be positive, because getCount divides by it.
	 */
	private int pageSize = DEFAULT_PAGE_SIZE; // per-page record
	private int currentPage = 1;
	private boolean isCycleMode = DEFAULT_CYCLE_MODE;

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Starts on page 1 with the default size and no wrap-around.
	 */
	public PageModel(int totalRecords) {
		this(totalRecords, DEFAULT_PAGE_SIZE);
	}

	public PageModel(int totalRecords, int pageSize) {
		this(totalRecords, pageSize, false);
	}

	public PageModel(int totalRecords, int pageSize, boolean isCycleMode) {
		this.totalRecords = totalRecords;
		this.pageSize = pageSize;
		this.isCycleMode = isCycleMode;
		this.currentPage = 1;
	}

	/**
	 * Ceiling division: 25 records with size 10 gives (25 + 9) / 10 = 3 pages, and 0 records give
	 * 0. A pageSize of 0 throws ArithmeticException.
	 */
	public int getCount() {
		return (totalRecords + pageSize - 1) / pageSize;
	}

	public boolean isLastPage() {
		return (currentPage == getCount());
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Moves the cursor back and returns the new page number. Returns -1 with the cursor unchanged
	 * on page 1 unless cycle mode wraps it to the last page. Throws if totalRecords is zero or
	 * negative.
	 */
	public int getPrevPage() {
		int prevPage = -1;

		if (totalRecords <= 0) {
			throw new IllegalStateException("illegal state for totalRecods!");
		}

		if (currentPage == 1) {
			if (isCycleMode) {
				currentPage = getCount();
				prevPage = currentPage;
			}
		} else {
			currentPage--;
			prevPage = currentPage;
		}

		return prevPage;
	}

	/**
	 * Moves the cursor forward and returns the new page number. With 3 pages on page 3, it returns
	 * -1 without cycle mode, or wraps to 1 with it. Throws only when totalRecords is exactly 0.
	 */
	public int getNextPage() {
		int nextPage = -1;
		if (totalRecords == 0) {
			throw new IllegalStateException("illegal state for totalRecods!");
		}

		if (currentPage == getCount()) {
			if (isCycleMode) {
				currentPage = 1;
				nextPage = currentPage;
			}
		
		} else {
			nextPage = ++currentPage;
		}

		return nextPage;
	}
}
