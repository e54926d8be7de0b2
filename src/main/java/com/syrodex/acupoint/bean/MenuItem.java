package com.syrodex.acupoint.bean;

/**
 * A drop-down menu entry of the acupoint screens; the same as the forum's.
 */
public class MenuItem extends com.welnenix.yangsheng.jiuyou.util.MenuItem {

	public MenuItem(String tag, String name) {
		super(tag, name);
	}
}
