package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.ApplyItem;

import java.util.ArrayList;

/**
 * Reply of service/listApplys: the after-sales applications of the user. The list stays null
 * unless the status is 200.
 */
public class ApplyListResult extends BaseResult {

	private static final long serialVersionUID = -3012470835621945520L;

	private ArrayList<ApplyItem> applyItems;

	public ArrayList<ApplyItem> getApplyItems() {
		return applyItems;
	}

	public void setApplyItems(ArrayList<ApplyItem> applyItems) {
		this.applyItems = applyItems;
	}

}
