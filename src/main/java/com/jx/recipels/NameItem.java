package com.jx.recipels;

/**
 * Holds one row of the names table (one saved prescription). Each field matches a column in
 * ProviderConst.NameColumns.
 */
public class NameItem {
	private int id;//记录的id
	private String name;//配方名称
	private int index;//配方代号

	public NameItem(int id, String name, int index) {
		super();
		this.id = id;
		this.name = name;
		this.index = index;
	}
	/**
	 * 获取id值
	 */
	public int getId(){
		return id;
	}
	/**
	 * 获取name值
	 */
	public String getName(){
		return name;
	}
	/**
	 * 获取index值
	 */
	public int getIndex(){
		return index;
	}
}
