package com.welnenix.yangsheng.shop.net;

/**
 * Reply of user/saveConsignee: the id the server gave the saved consignee.
 */
public class EditConsigneeResult extends BaseResult {

	private static final long serialVersionUID = 6348820471160946203L;

	private String consigneeId;

	public String getConsigneeId() {
		return consigneeId;
	}

	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}

}
