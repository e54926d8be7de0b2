/*
 * A callback set for a download's stages. Every method except onAllDownloadFinished receives the
 * DownloadWrap concerned, and onDownloadError also receives an error message.
 */
package com.welnenix.yangsheng.download;

/**
 * 下载过程的回调，DownloadWrap 在下载的各个阶段通知监听者
 */
public interface DownloadListener {

	void onDownloadStart(DownloadWrap download);

	void onDownloadChanged(DownloadWrap download);

	void onTotalSizeChanged(DownloadWrap download);

	void onDownloadFinish(DownloadWrap download);

	void onDownloadCancelled(DownloadWrap download);

	void onDownloadError(DownloadWrap download, String errMsg);

	void onAllDownloadFinished();
}
