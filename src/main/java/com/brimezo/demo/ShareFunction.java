package com.brimezo.demo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welnenix.yangsheng.share.ShareHelper;
import com.welnenix.yangsheng.share.ShareItem;

/**
 * The sends of the share page (ShareActivity): ShareHelper's sends of a ShareItem, plus the same
 * sends for a page given as title, link and local thumbnail path. A successful share is
 * broadcast by ShareHelper and rewarded by ShareResultReceiver.
 */
public class ShareFunction extends ShareHelper {

	/**
	 * Whether ShareResultReceiver asks for the share reward on the next successful share; when
	 * false that share is not rewarded and the flag turns true again.
	 */
	public static boolean sAddJBOnShareOk = true;

	private Context mContext;

	public ShareFunction(Context context) {
		super(context);
		mContext = context;
	}

	private ShareItem createItem(String title, String link, String thumbPath) {
		ShareItem item = new ShareItem();
		item.setTitle(title);
		item.setContent(title);
		item.setLinkUrl(link);
		item.setThumbUrl(thumbPath);
		return item;
	}

	@Override
	public void shareToQQBuddy(ShareItem item) {
		if (TextUtils.isEmpty(item.getAppName())) {
			item.setAppName(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager())
					.toString());
		}
		super.shareToQQBuddy(item);
	}

	public void shareQQfrien(String title, String link, String thumbPath) {
		shareToQQBuddy(createItem(title, link, thumbPath));
	}

	public void shareQQqzone(String title, String link, String thumbPath) {
		shareToQQZone(createItem(title, link, thumbPath));
	}

	public void ShareToWXFriend(String title, String link, String thumbPath) {
		shareToWXBuddy(createItem(title, link, thumbPath));
	}

	public void ShareToWXCircleofFriends(String title, String link, String thumbPath) {
		shareToWXFriends(createItem(title, link, thumbPath));
	}

	public void ShareToSinaWB(String title, String link, String thumbPath) {
		shareToSinaWeibo(createItem(title, link, thumbPath));
	}

	/**
	 * A result the Weibo client sends back to the share page.
	 */
	public void handleWeiboResponse(Intent intent) {
		handleWeiboResponse(intent, this);
	}
}
