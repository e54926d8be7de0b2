package com.jx.bean;

/**
 * One cell of MoreActivity's grid: the shown name, the tag its click is dispatched by and the
 * icon.
 */
public class MoreItem {
	private String name;//名称
	private String tag;//标记
	private int resId;//图标资源id

	public MoreItem(String name, String tag, int resId) {
		super();
		this.name = name;
		this.tag = tag;
		this.resId = resId;
	}
	/**
	 * 获取name值
	 */
	public String getName(){
		return name;
	}
	/**
	 * 获取tag值
	 */
	public String getTag(){
		return tag;
	}
	/**
	 * 获取resId值
	 */
	public int getResId(){
		return resId;
	}
}
