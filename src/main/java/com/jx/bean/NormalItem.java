package com.jx.bean;

/**
 * One row of NormalFragment's list (common symptoms, example cases...): only its shown name.
 */
public class NormalItem {
	private String name;//名称

	public NormalItem(String name) {
		super();
		this.name = name;
	}
	/**
	 * 获取name值
	 */
	public String getName(){
		return name;
	}
}
