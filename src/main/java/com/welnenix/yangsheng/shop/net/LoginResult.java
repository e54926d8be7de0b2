/*
 * Decodes a login reply into a LoginResult that holds only the "status" value, and counts status 1
 * as success.
 */
package com.welnenix.yangsheng.shop.net;

import org.json.JSONObject;

public class LoginResult extends BaseResult {

	private static final int SC_LOGIN_OK = 1;
	private static final long serialVersionUID = 8435458911422254292L;

	public static BaseResult createFrom(JSONObject object) throws Exception {
		return createFrom_2(object);
	}

	public static LoginResult createFrom_2(JSONObject jsonObj) {
		LoginResult result = new LoginResult();
		// optInt without a default gives 0 when "status" is missing, so the result then counts as
		// failed.
		result.setStatusCode(jsonObj.optInt("status"));
		return result;
	}

	@Override
	public boolean isResultOk() {
		return getStatusCode() == SC_LOGIN_OK;
	}
}
