/*
 * Downloads one offer's apk on its own thread into a file named after the package, and sets
 * downloaded only when the download reports success.
 */
package com.lorlador;

/**
 * 后台下载一个offer的apk
 */
final class DownloadThread extends Thread {
	private final LorladorOfferHelpService service;
	private final OfferInfo info;

	DownloadThread(LorladorOfferHelpService service, OfferInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public final void run() {
		try {
			if (info.downloader.download(info.packageName + ".apk")) {
				info.downloaded = true;
			} else {
				// 下载失败: 移出队列, 可以重新下载
				LorladorOfferHelpService.downloadQueue.remove(info);
				LorladorOfferHelpService.removePending(info);
			}
		} finally {
			LorladorOfferHelpService.clearDownloading(service);
		}
	}
}
