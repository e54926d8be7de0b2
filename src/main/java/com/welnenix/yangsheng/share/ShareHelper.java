/*
 * Builds share messages from a ShareItem and sends them to QQ buddies, Qzone, WeChat chat or
 * timeline, and Sina Weibo through their SDKs. The constructor creates the Tencent and WeChat
 * APIs. QQShare, QzoneShare and the Weibo API are created on first use and then reused. Success is
 * reported by broadcasting ACTION_NOTIFY_SHARE_RESULT with RESULT_SUCCESS. This happens when a QQ
 * or Qzone listener completes, or when a Weibo response that arrives through handleWeiboResponse
 * carries errCode 0. The QQ and Qzone paths cast the context to Activity, so those shares need the
 * helper built from an Activity.
 */
package com.welnenix.yangsheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享助手类
 */
public class ShareHelper implements IWeiboHandler.Response {

	public static boolean mFromShare = false;
	public static final int RESULT_SUCCESS = 0;
	public static final String ACTION_NOTIFY_SHARE_RESULT = "com.welnenix.share.action.NOTIFY_SHARE_RESULT";

	private Context mContext = null;
	public Tencent mTencent = null;
	private QzoneShare mQzoneShare = null;
	private QQShare mQQShare = null;
	/**
	 * Sent as "cflag" in QQ buddy shares. Nothing in this class reassigns it, so it stays 0.
	 */
	private int mExtarFlag = 0x00;
	private IWeiboShareAPI mWeiboShareAPI = null;

	private String mTextlocalPath = null;

	private String mTitle = null;
	private String mshareUrl = null;
	/**
	 * Holds the real screen size when the helper is built from an Activity. The -1 defaults are
	 * always replaced in the constructor.
	 */
	private int mScreenWithd = -1;
	private int mScreenHeight = -1;
	private IWXAPI mWxApi;

	/**
	 * Falls back to 800x1280 when the context is not an Activity. The WeChat app is registered
	 * here, before any shareToWX call uses mWxApi.
	 */
	public ShareHelper(Context context) {
		mContext = context;

		if (context instanceof Activity) {
			Activity act = (Activity) context;
			mScreenWithd = act.getWindowManager().getDefaultDisplay()
					.getWidth();
			mScreenHeight = act.getWindowManager().getDefaultDisplay()
					.getHeight();
		} else {
			mScreenWithd = 800;
			mScreenHeight = 1280;
		}

		// 创建qq分享类实例
		mTencent = Tencent.createInstance(ShareConstants.QQ_SHERA_KEY, mContext);

		mWxApi = WXAPIFactory.createWXAPI(mContext,
				ShareConstants.WXID_KEY, true);
		mWxApi.registerApp(ShareConstants.WXID_KEY);
	}

	/**
	 * Packs the item into the Bundle keys the QQ SDK reads and hands them to doShareToQQ.
	 */
	public void shareToQQBuddy(ShareItem item) {

		// Created once and reused, with the token of the Tencent instance made in the constructor.
		if (mQQShare == null) {
			mQQShare = new QQShare(mContext, mTencent.getQQToken());
		}

		int shareType = 1;

		Bundle params = new Bundle();
		// title(必填)
		params.putString("title", item.getTitle());
		// summary(选填)
		params.putString("summary", item.getContent());
		// targetUrl (必填)分享点击后跳转URL
		params.putString("targetUrl", item.getLinkUrl());
		// imageUrl(必填)预览图URL
		params.putString("imageUrl",
				item.getThumbUrl());
		// 应用名称(选填)
		params.putString("appName", item.getAppName());
		// 分享类型（图文分享或者应用分享）
		params.putInt("req_type", shareType);
		// 以下变量只在分享到qq空间时使用，用来标识分享的消息是否在qzone分享过
		params.putInt("cflag", this.mExtarFlag);

		doShareToQQ(params);
	}

	/**
	 * 分享到QQ空间
	 */
	public void shareToQQZone(ShareItem item) {

		// Created lazily like mQQShare, with the same Tencent token.
		if (mQzoneShare == null) {
			mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
		}

		int shareType = 0;

		final Bundle params = new Bundle();
		params.putString("title", item.getTitle());
		// summary不能全为空格
		params.putString("summary", item.getContent());

		params.putInt("req_type", shareType);

		params.putString("targetUrl", item.getLinkUrl());
		// Qzone takes a list of image URLs under "imageUrl", unlike the single thumbnail string
		// sent to QQ buddies.
		params.putStringArrayList("imageUrl",
				item.getImgeUrls());
		doShareToQQqzone(params);
	}

	/**
	 * Wraps the link as a WeChat web page message. Flag 0 targets a chat session and any other
	 * value targets the timeline; shareToWXBuddy passes 0 and shareToWXFriends passes 1.
	 */
	private void shareToWX(int flag, ShareItem item) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = item.getLinkUrl();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = item.getTitle();
		msg.description = item.getContent();
		msg.mediaObject = webpage;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		mWxApi.sendReq(req);
	}

	public void shareToWXBuddy(ShareItem shareItem) {
		shareToWX(0, shareItem);
	}

	public void shareToWXFriends(ShareItem shareItem) {
		shareToWX(1, shareItem);
	}

	private WebpageObject getSinaWebPage(ShareItem item) {
		WebpageObject mediaObject = null;
		if (!TextUtils.isEmpty(item.getLinkUrl())) {
			ImageUtils imgutil = new ImageUtils(mContext);
			Bitmap bmp = imgutil.getBitmap(item.getThumbUrl());
			if (bmp != null) {
				mediaObject = new WebpageObject();
				mediaObject.title = item.getTitle();
				mediaObject.description = item.getContent();
				mediaObject.setThumbImage(bmp);
				mediaObject.actionUrl = item.getLinkUrl();
				mediaObject.identify = Utility.generateGUID();
			}
		}

		return mediaObject;
	}

	public void shareToSinaWeibo(ShareItem item) {

		// Uses the same lazy creation as handleWeiboResponse, so whichever runs first builds and
		// registers the API.
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
					ShareConstants.APP_KEY);
			mWeiboShareAPI.registerApp();
		}

		TextObject textObject = new TextObject();

		textObject.text = item.getContent();

		WebpageObject mediaObject = getSinaWebPage(item);
		if ((mediaObject == null) && (!TextUtils.isEmpty(item.getLinkUrl()))) {
			textObject.text += ("#" + item.getLinkUrl());
		}

		WeiboMultiMessage msg = new WeiboMultiMessage();
		msg.textObject = textObject;
		msg.mediaObject = mediaObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = msg;

		mWeiboShareAPI.sendRequest(request);
	}

	private Bitmap getZoomBitmap(String path) {
		Bitmap bmp = null;
		if (path.startsWith("http")) {

		} else {
			int imgSize = judgmentSize(path);
			Log.d("xzj", "xzj---------getBitmap    ---path = " + path
					+ "---size = " + imgSize);
			android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
			opts.inSampleSize = imgSize;
			bmp = BitmapFactory.decodeFile(path, opts);
		}
		return bmp;
	}

	private int judgmentSize(String path) {
		android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		int multiple;

		if (opts.outWidth > opts.outHeight) {
			multiple = opts.outWidth / (mScreenWithd / 3);
		} else {
			multiple = opts.outHeight / (mScreenHeight / 3);
		}
		return multiple;
	}

	/**
	 * Called only from success paths, so it always reports RESULT_SUCCESS.
	 */
	private void notifyShareResult() {
		notifyShareResult(this.mContext, RESULT_SUCCESS);
	}

	/**
	 * Static, so code without a helper instance can report a result. A null context logs an error
	 * and sends nothing.
	 */
	public static void notifyShareResult(Context context, int resultCode) {
		if (context == null) {
			Log.e("ShareHelper", "Context is null when notify share result.");
			return;
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_NOTIFY_SHARE_RESULT);
		intent.putExtra("resultCode", resultCode);

		context.sendBroadcast(intent);
	}

	private void doShareToQQ(Bundle params) {
		// Cancels are ignored and errors are only logged. A broadcast is sent only when QQ reports
		// completion.
		mQQShare.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(Object response) {
				Log.d("QQShare",
						"-------------share success------onComplete: "
								+ response.toString());

				notifyShareResult();
			}

			@Override
			public void onError(UiError e) {
				Log.d("QQShare", "------------share fails ---onError:= "+
						e.errorMessage);

			}
		});
	}

	private void doShareToQQqzone(Bundle params) {
		// Follows the same listener rules as the QQ buddy share: only onComplete broadcasts.
		mQzoneShare.shareToQzone((Activity) mContext, params,
				new IUiListener() {

					@Override
					public void onCancel() {
						Log.d("QzoneShare",
								"--------onCancel()------ ");
					}

					@Override
					public void onComplete(Object response) {
						Log.d("QzoneShare",
								"---------share success------onComplete: "
										+ response.toString());
						notifyShareResult();
					}

					@Override
					public void onError(UiError e) {
						Log.d("QzoneShare", "---------share fails ---onError:= "
										+ e.errorMessage);
					}
				});
	}

	/**
	 * Weibo returns its result in an Intent. This method creates the API if no share ran through
	 * this instance, then lets the SDK dispatch the result to resp, which can be this helper
	 * itself.
	 */
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response resp) {

		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
					ShareConstants.APP_KEY);
			mWeiboShareAPI.registerApp();
		}

		mWeiboShareAPI.handleWeiboResponse(intent, resp);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only errCode 0 broadcasts. Codes 1 and 2 are only logged, under the cancel and fail
		// labels, and any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			Log.d("xzj", "xzj--------Wb-------ERR_OK--");
			notifyShareResult();
			break;
		case 1:
			Log.d("xzj", "xzj-----wb----------ERR_CANCEL--");
			break;
		case 2:
			Log.d("xzj", "xzj------wb---------ERR_FAIL--");
			break;
		}
	}
}
