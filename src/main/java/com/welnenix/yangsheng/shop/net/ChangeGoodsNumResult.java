/*
 * Result of a cart quantity change, carrying the stock count the server reports.
 */
package com.welnenix.yangsheng.shop.net;

public class ChangeGoodsNumResult extends BaseResult {
	public int invNum;
	
	public void setInvNum(int invNum) {
		this.invNum = invNum;
	}
	
	public int getInvNum() {
		return invNum;
	}

}
