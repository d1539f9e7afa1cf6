/*
 * Sends a type=setups stat request with the app id and the setups text appended as received; the
 * answer is ignored.
 */
package com.lorlador;

import java.net.URLEncoder;

/**
 * 把积分墙页面带来的已安装应用列表报告给统计服务器
 */
final class SetupsReportRunnable implements Runnable {
	private final String setups;

	SetupsReportRunnable(String setups) {
		this.setups = setups;
	}

	@Override
	public final void run() {
		HttpHelper.request(AppConfig.statUrl, "type=setups&app_id="
				+ URLEncoder.encode(AppConfig.appId) + "&setups=" + setups);
	}
}
