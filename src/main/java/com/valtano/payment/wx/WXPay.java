/*
 * Turns a server-made prepay order into a WeChat PayReq and hands it to the WeChat client. The
 * caller fills a GetPrepayIdResult with parseFrom from the order's pay info, then calls
 * sendPayReq. sendPayReq rejects an order without a prepay id or sign, copies the seven fields
 * into the request, and calls sendReq up to tryTimes times. The constructor creates the IWXAPI and
 * registers it with APP_ID before any request is sent.
 */
package com.valtano.payment.wx;

import java.net.URLDecoder;

import org.json.JSONObject;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 把服务器生成的预支付订单交给微信客户端; 支付结果由 wxapi.WXPayEntryActivity 接收,
 * 只有它在支付成功时通知订单页面.
 */
public class WXPay {
	private static final String TAG = "WXPay";

	/** 与 wxapi.WXPayEntryActivity 相同的 app id */
	private static final String APP_ID = "YOUR_WX_PAY_APP_ID";

	private Activity m_context;
	private IWXAPI mApi;

	public WXPay(Activity activity) {
		m_context = activity;
		mApi = WXAPIFactory.createWXAPI(activity, APP_ID);
		mApi.registerApp(APP_ID);
	}

	/**
	 * 已安装的微信是否支持支付
	 */
	public boolean isPaySupported() {
		// Compares the API level the installed WeChat reports with the minimum the SDK defines for
		// payment; a lower level means payment is not supported.
		return mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}

	/**
	 * 发起支付
	 * @param result : 服务器生成的预支付订单
	 * @param tryTimes : 请求交给微信的最多次数
	 */
	public void sendPayReq(GetPrepayIdResult result, int tryTimes) {
		if (result == null || !result.isValid()) {
			Log.w(TAG, "sendPayReq: no prepay id in the order's pay info");
			Toast.makeText(m_context, "支付信息有误", Toast.LENGTH_SHORT).show();
			return;
		}

		PayReq req = new PayReq();
		// An order without an appid falls back to the app id registered in the constructor.
		req.appId = TextUtils.isEmpty(result.appId) ? APP_ID : result.appId;
		req.partnerId = result.partnerId;
		req.prepayId = result.prepayId;
		req.nonceStr = result.nonceStr;
		req.timeStamp = result.timeStamp;
		req.packageValue = result.packageValue;
		req.sign = result.sign;

		boolean sent = false;
		// A true from sendReq only means the request was handed to WeChat, not that the payment
		// went through. With tryTimes of 0 or less, nothing is sent and the failure toast shows.
		for (int i = 0; i < tryTimes && !sent; i++) {
			sent = mApi.sendReq(req);
		}
		if (!sent) {
			Log.w(TAG, "sendPayReq: the request did not reach WeChat");
			Toast.makeText(m_context, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 预支付订单: 订单的 pay_url, 为 JSON 对象或 URL 参数串
	 * (appid, partnerid, prepayid, noncestr, timestamp, package, sign).
	 */
	public static class GetPrepayIdResult {
		public String appId;
		public String partnerId;
		public String prepayId;
		public String nonceStr;
		public String timeStamp;
		public String packageValue;
		public String sign;

		public void parseFrom(String payUrl) {
			if (TextUtils.isEmpty(payUrl)) {
				return;
			}
			String content = payUrl.trim();
			try {
				// A leading brace selects JSON; anything else is read as a URL or a bare query
				// string.
				if (content.startsWith("{")) {
					JSONObject json = new JSONObject(content);
					// A null default leaves missing keys null, so isValid then fails when prepayid
					// or sign is absent.
					appId = json.optString("appid", null);
					partnerId = json.optString("partnerid", null);
					prepayId = json.optString("prepayid", null);
					nonceStr = json.optString("noncestr", null);
					timeStamp = json.optString("timestamp", null);
					packageValue = json.optString("package", null);
					sign = json.optString("sign", null);
				} else {
					// Example: "pay?appid=a&prepayid=p&sign=s" gives the query
					// "appid=a&prepayid=p&sign=s". Keys match case-sensitively, unknown keys are
					// ignored, and pairs with no '=' or an empty key are skipped.
					int start = content.indexOf('?');
					String query = start >= 0 ? content.substring(start + 1) : content;
					for (String pair : query.split("&")) {
						int eq = pair.indexOf('=');
						if (eq <= 0) {
							continue;
						}
						String key = pair.substring(0, eq);
						String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
						if ("appid".equals(key)) {
							appId = value;
						} else if ("partnerid".equals(key)) {
							partnerId = value;
						} else if ("prepayid".equals(key)) {
							prepayId = value;
						} else if ("noncestr".equals(key)) {
							nonceStr = value;
						} else if ("timestamp".equals(key)) {
							timeStamp = value;
						} else if ("package".equals(key)) {
							packageValue = value;
						} else if ("sign".equals(key)) {
							sign = value;
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "parseFrom: bad pay info " + payUrl, e);
				// Clearing prepayId makes isValid false, so sendPayReq refuses an order whose
				// parsing failed partway, even if some fields were already set.
				prepayId = null;
			}
		}

		boolean isValid() {
			return !TextUtils.isEmpty(prepayId) && !TextUtils.isEmpty(sign);
		}
	}
}
