package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

/**
 * Common fields of a payment or shipping option offered at checkout. Subclasses fill the fields
 * from their own JSON keys.
 */
public class BaseTerms implements Serializable {
	private static final long serialVersionUID = 8170447815532946236L;

	protected int id;
	protected String code = "";
	protected String name = "";
	protected float fee;
	protected String desc = "";

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
