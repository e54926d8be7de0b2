package com.welnenix.yangsheng.model;

import android.graphics.Bitmap;

/**
 * A picture picked for a forum post: its preview (a placeholder while it uploads), the local
 * file path, and whether the delete mark is shown on it.
 */
public class JYQImgUploadItem {
	private Bitmap previewBitmap;
	private String path;
	private boolean showDelete;

	public JYQImgUploadItem(Bitmap previewBitmap, String path, boolean showDelete) {
		this.previewBitmap = previewBitmap;
		this.path = path;
		this.showDelete = showDelete;
	}

	public Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
}
