/*
 * Holds one row of the details table as a plain mutable value: the row id, the _name of the recipe
 * it belongs to, a day number, the xuewei text and three byte values, all set by the constructor
 * and changeable through setters.
 */
package com.jx.recipels;

public class DetailItem {
	private int id;//记录的id,
	private String name;//关联配方名称
	/**
	 * RecipelAdapter fills this from an int column through a (byte) cast, so day numbers above 127
	 * wrap, e.g. 130 reads back as -126.
	 */
	private Byte iday;//第几天
	private String xuewei;//穴位
	private Byte wendu;//温度
	private Byte shijian;//时间
	private Byte qiou; //保存前后灸类型 分前灸与后灸

	public DetailItem(int id, String name, Byte iday, String xuewei,
			Byte wendu, Byte shijian, Byte qiou) {
		super();
		this.id = id;
		this.name = name;
		this.iday = iday;
		this.xuewei = xuewei;
		this.wendu = wendu;
		this.shijian = shijian;
		this.qiou = qiou;
	}
	/**
	 * 设置id值
	 */
	public void setId(int id){
		this.id = id;
	}
	/**
	 * 获取id值
	 */
	public int getId(){
		return id;
	}
	/**
	 * 设置name值
	 */
	public void setName(String name){
		this.name = name;
	}
	/**
	 * 获取name值
	 */
	public String getName(){
		return name;
	}
	/**
	 * 设置iday值
	 */
	public void setIDay(Byte iday){
		this.iday = iday;
	}
	/**
	 * 获取iday值
	 */
	public Byte getIDay(){
		// resolveinArray unboxes this into a byte, so a null day makes it throw
		// NullPointerException.
		return iday;
	}
	/**
	 * 设置xuewei值
	 */
	public void setXueWei(String xuewei){
		this.xuewei = xuewei;
	}
	/**
	 * 获取xuewei值
	 */
	public String getXueWei(){
		return xuewei;
	}
	/**
	 * 设置wendu值
	 */
	public void setWenDu(Byte wendu){
		this.wendu = wendu;
	}
	/**
	 * 获取wendu值
	 */
	public Byte getWenDu(){
		return wendu;
	}
	/**
	 * 设置shijian值
	 */
	public void setShiJian(Byte shijian){
		this.shijian = shijian;
	}
	/**
	 * 获取shijian值
	 */
	public Byte getShiJian(){
		return shijian;
	}
	/**
	 * 设置qiou值
	 */
	public void setQiOu(Byte qiou){
		this.qiou = qiou;
	}
	/**
	 * 获取qiou值
	 */
	public Byte getQiOu(){
		return qiou;
	}
}
