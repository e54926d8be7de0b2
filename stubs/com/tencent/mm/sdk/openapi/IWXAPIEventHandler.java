/*
 * Stand-in for IWXAPIEventHandler of the WeChat SDK (com.tencent.mm.sdk.openapi), which is not available
 * to this build: receives the requests and responses IWXAPI.handleIntent finds in an intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	public void onReq(BaseReq req);

	public void onResp(BaseResp resp);
}
