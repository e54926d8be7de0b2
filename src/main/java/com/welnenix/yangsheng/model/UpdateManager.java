/*
 * Shared record of which MainPage is being watched, an optional index into its data list, and a
 * changed flag, so one screen can mark data as changed and another can read it.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.activity.MainPage;

import java.util.List;

/**
 *更新Model
 */
public class UpdateManager {
	
	//这里设置单例控制管理
	private static  UpdateManager instance = null;
	/**
	 * Created lazily without locking. After release, the next call builds a fresh instance with
	 * default state.
	 */
	public static UpdateManager getInstance(){
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	private List<MainPage> mMainPageslist = null;
	private MainPage mCurrentPage = null ;
	//需要监视的数据列表的下标
	private int mDataListIndex = -1;
	//页面数据是否改变
	private boolean mDataIsChange = false;
	
	
	public List<MainPage> getmMainPageslist() {
		return mMainPageslist;
	}

	public void setmMainPageslist(List<MainPage> mMainPageslist) {
		this.mMainPageslist = mMainPageslist;
	}

	/**
	 * Sets the page and the watched index together.
	 */
	public void setKeepWatchPageListData(MainPage mCurrentPage,int index){
		this.setmCurrentPage(mCurrentPage);
		this.setmDataListIndex(index);
	}

	
	/**
	 * Changes only the page and keeps whatever index was set before.
	 */
	public void setKeepWatchPageData(MainPage mCurrentPage){
		this.setmCurrentPage(mCurrentPage);
	}
	
	public MainPage getmCurrentPage() {
		return mCurrentPage;
	}

	public void setmCurrentPage(MainPage mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}
	
	public boolean ismDataIsChange() {
		return mDataIsChange;
	}

	public void setmDataIsChange(boolean mDataIsChange) {
		this.mDataIsChange = mDataIsChange;
	}
	
	/**
	 * Clears only the static reference. Code still holding the old instance keeps its page, index
	 * and flag.
	 */
	public void release(){
		instance = null;
	}

	public int getmDataListIndex() {
		return mDataListIndex;
	}

	public void setmDataListIndex(int mDataListIndex) {
		this.mDataListIndex = mDataListIndex;
	}

}
