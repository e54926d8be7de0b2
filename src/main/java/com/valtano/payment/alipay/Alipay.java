/*
 * Runs an Alipay SDK payment for a server-made order string on a background thread and reports the
 * outcome on the thread that created the object. pay() stores the order and starts a thread on
 * run(), which calls PayTask.pay and sends the raw result string to PayResultHandler. The handler
 * parses the string with Result and calls the listener only for status 9000; 8000 and every other
 * status show toasts instead.
 */
package com.valtano.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class Alipay implements Runnable{
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private Activity m_context;
	private String mOrderInfo;
	private Handler mHandler;
	private OnPayResultListener payResultListener;

	public Alipay(Activity activity) {
		super();
		m_context = activity;
		// Handler() binds to the constructing thread's Looper, so the object must be created on a
		// thread that has a Looper, normally the main thread, where the toasts and the listener
		// run.
		mHandler = new PayResultHandler();
		
	}
	
	public void setPayResultListener(OnPayResultListener l) {
		payResultListener = l;
	}

	/**
	 * 开始支付
	 * @param orderInfo : 服务器生成的订单信息
	 */
	public void pay(String orderInfo) {
		// The order reaches run() through this field and is read on the new thread.
		mOrderInfo = orderInfo;
		
		Thread payThread = new Thread(this);
		payThread.start();
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(m_context);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(mOrderInfo);

		// The result goes back through the handler so that Result parsing, toasts and the listener
		// run on the handler's thread rather than the payment thread.
		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	
	/** 支付回调接口 */
	public interface OnPayResultListener {
		public void onPaidSuccess();
	}
	
	private class PayResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: 	// 支付宝消息标志
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					if(payResultListener != null)
						payResultListener.onPaidSuccess();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(m_context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(m_context, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case SDK_CHECK_FLAG:	// 支付宝消息标志
				Toast.makeText(m_context, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

}
