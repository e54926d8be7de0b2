package com.welnenix.yangsheng.shop.model;

/**
 * One selectable value of a goods attribute, e.g. a colour. The price is the text sent by the
 * server; checked is the user's current choice.
 */
public class Values {
	private String id;
	private String label;
	private String price;
	private boolean checked = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
