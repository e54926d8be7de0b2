/*
 * Holds one grid menu entry's name, enabled flag and the int values enImg and disImg; the
 * no-argument constructor leaves name null, the flag false and both ints at zero.
 */
package com.syrodex.acupoint.bean;

public class GridMenuItem {

	private String name=null;
	private boolean isEnable;
	private int enImg;
	private int disImg;

	public GridMenuItem(){
		
	}
	
	/**
	 * Stores the four values as given, with no checks, so a null name is kept as is.
	 */
	public GridMenuItem(String name,boolean isEnable,int enImg,int disImg){
		this.name=name;
		this.isEnable=isEnable;
		this.enImg=enImg;
		this.disImg=disImg;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public int getEnImg() {
		return enImg;
	}

	public void setEnImg(int enImg) {
		this.enImg = enImg;
	}

	public int getDisImg() {
		return disImg;
	}

	public void setDisImg(int disImg) {
		this.disImg = disImg;
	}

	
	
}
