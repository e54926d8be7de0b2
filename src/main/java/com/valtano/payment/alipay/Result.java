/*
 * Picks the resultStatus field out of the string PayTask.pay returns. It splits on ';', takes the
 * first part that starts with resultStatus=, and strips the braces.
 */
package com.valtano.payment.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果
 * PayTask.pay 返回的字符串: resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private static final String KEY_RESULT_STATUS = "resultStatus";

	/** 结果码: 9000 成功, 8000 处理中, 其他为失败; 无法解析时为 null */
	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith(KEY_RESULT_STATUS + "=")) {
				resultStatus = getValue(part, KEY_RESULT_STATUS);
				break;
			}
		}
	}

	/** key={value} 中的 value */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Example: for "resultStatus={9000}" the prefix is 14 characters and the last '}' is at
		// 18, so substring(14, 18) gives 9000.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}
}
