package com.syrodex.acupoint.bean;

/**
 * A meridian block of the home list: its name and where it sits in the scroll view, for the
 * quick-jump list of the settings panel.
 */
public class JLAndPosition {

	private String name;
	private int left;
	private int top;

	public JLAndPosition(String name, int left, int top) {
		this.name = name;
		this.left = left;
		this.top = top;
	}

	public String getName() {
		return name;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}
}
