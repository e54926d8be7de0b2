/*
 * Stand-in for PayReq of the WeChat SDK (com.tencent.mm.sdk.modelpay), which is not available to this
 * build: the request that asks the WeChat app to pay a prepaid order, with the fields the merchant's
 * server signed. The answer would come to the app's wxapi.WXPayEntryActivity; without WeChat none does.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
