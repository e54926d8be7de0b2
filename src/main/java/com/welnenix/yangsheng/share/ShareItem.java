package com.welnenix.yangsheng.share;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What is shared: title, text, the page link and a thumbnail (a URL or a local image path). It is
 * passed to ShareActivity as the "shareItem" extra.
 */
public class ShareItem implements Serializable {
	private static final long serialVersionUID = 3184066023517384411L;

	private String title;
	private String content;
	private String linkUrl;
	private String thumbUrl;
	private String appName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * The name of the sharing app, shown by QQ under the shared page.
	 */
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * The pictures of a Qzone share: the thumbnail, when there is one.
	 */
	public ArrayList<String> getImgeUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(thumbUrl)) {
			urls.add(thumbUrl);
		}
		return urls;
	}
}
