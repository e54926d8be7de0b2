package com.jx.bean;

/**
 * One subject (科目) cell of TypeFragment's grid: the shown name, its icon and the index of the
 * subject in the data file's directory, which HaKmBrowser receives.
 */
public class KeMuItem {
	private String name;//科目名称
	private int resId;//图标资源id
	private int index;//数据目录中的序号

	public KeMuItem(String name, int resId, int index) {
		super();
		this.name = name;
		this.resId = resId;
		this.index = index;
	}
	/**
	 * 获取name值
	 */
	public String getName(){
		return name;
	}
	/**
	 * 获取resId值
	 */
	public int getResId(){
		return resId;
	}
	/**
	 * 获取index值
	 */
	public int getIndex(){
		return index;
	}
}
