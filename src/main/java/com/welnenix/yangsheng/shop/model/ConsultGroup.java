/*
 * Groups contact entries (ConsultItem) under a named heading with an id and exposes them by count
 * and index for list display. The no-argument constructor starts with an empty list. The other
 * constructor keeps the caller's list, which may be null, and the child methods handle that case.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

public class ConsultGroup {
	public static final String PHONE = "tel";
	public static final String QQ = "qq";
	public static final String OTHER = "OTHER";
	
	private String id;
	private String name;
	private ArrayList<ConsultItem> consultItems = null;
	public ConsultGroup(){
		this(new ArrayList<ConsultItem>());
	}
	
	public ConsultGroup(ArrayList<ConsultItem> consultItems) {
		this.consultItems = consultItems;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public ArrayList<ConsultItem> getConsultItems() {
		return consultItems;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChildCount(){
		return (consultItems==null)?0:consultItems.size();
	}
	
	public boolean addChild(ConsultItem item){
		return (item == null || consultItems == null) ? false : this.consultItems.add(item);
	}
	
	public ConsultItem getChild(int index){
		// Returns null only for a null or empty list; otherwise an out-of-range index still throws
		// IndexOutOfBoundsException.
		return (consultItems == null || consultItems.isEmpty()) ? null : consultItems.get(index);
	}
	
}
