/*
 * Sends a type=open stat request on its own thread, after prepare restores the ids the parameters
 * need; the answer is ignored.
 */
package com.lorlador;

import android.app.Activity;

/**
 * 首次打开积分墙时向统计服务器报告
 */
final class InitThread extends Thread {
	private final Activity activity;

	InitThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		OfferManager manager = OfferManager.getInstance(activity);
		manager.prepare();
		HttpHelper.request(AppConfig.statUrl, "type=open&" + manager.buildParams());
	}
}
