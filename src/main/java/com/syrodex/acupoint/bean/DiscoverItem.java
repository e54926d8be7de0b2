package com.syrodex.acupoint.bean;

import android.graphics.drawable.Drawable;

/**
 * One entry of the discovery list: icon, name, the red unread count (0 hides it), the group it
 * is shown in ("A", "B", "C"; a new group starts with a gap) and the tag the click dispatches on.
 */
public class DiscoverItem {

	private Drawable icon;
	private String name;
	private int redNum;
	private String group;
	private String tag;

	public DiscoverItem(Drawable icon, String name, int redNum, String group, String tag) {
		this.icon = icon;
		this.name = name;
		this.redNum = redNum;
		this.group = group;
		this.tag = tag;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getRedNum() {
		return redNum;
	}

	public void setRedNum(int redNum) {
		this.redNum = redNum;
	}

	public String getGroup() {
		return group;
	}

	public String getTag() {
		return tag;
	}
}
