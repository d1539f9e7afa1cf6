/*
 * Record of one offer: the constructor sets its fixed details, and the download, launch and award
 * fields are changed by other classes as the offer moves through those steps.
 */
package com.lorlador;

/**
 * 积分墙上的一个应用(offer): 从下载链接的参数中解析
 */
final class OfferInfo {
	String packageName;
	// 广告id
	String adId;
	String downloadUrl;
	// 应用在前台运行多少秒后可以获得积分
	int requiredSeconds;
	// "2": 打开即可获得积分
	String launchMode;
	// "true": 安装后生成快捷方式
	String addShortcut;

	String adName;
	String setupTips;
	String beforeTips;
	String category;
	// "1": 不显示提示语
	String hideTips = "";

	ApkDownloader downloader;
	boolean downloaded;
	String apkFileName;

	// 下载完成或启动的时间, 在前台的秒数, 任务类型(0: 待加分, 1: 已加分)
	long launchTime;
	int activeSeconds;
	int taskType;

	// 0: 未完成, 1: 已加分, 2: 已提示, 3: 加分失败
	int state;
	int failCount;

	/**
	 * activeTime is stored as requiredSeconds; fields not set here start as null, 0 or false,
	 * except hideTips, which starts empty.
	 */
	OfferInfo(String packageName, String adId, String downloadUrl, int activeTime,
			String launchMode, String addShortcut) {
		this.packageName = packageName;
		this.adId = adId;
		this.downloadUrl = downloadUrl;
		this.requiredSeconds = activeTime;
		this.launchMode = launchMode;
		this.addShortcut = addShortcut;
	}
}
