package com.pridatra.offerwall;

public interface DownloadListener {
	void onDownloadLog(String info);
	/**  action 取值：0 已安装，1 未安装，2 开始下载，3 取消下载，4 下载完成，5 程序已安装   */
	void onDownloadEvent(int action,int itemId);
}
