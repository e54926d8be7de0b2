package com.welnenix.yangsheng.shop.model;

import java.util.List;

/**
 * One attribute of a goods (e.g. colour or size) with its selectable values.
 */
public class Attrs {
	private String name;
	private String attr_type;
	private List<Values> values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public List<Values> getValues() {
		return values;
	}

	public void setValues(List<Values> values) {
		this.values = values;
	}
}
