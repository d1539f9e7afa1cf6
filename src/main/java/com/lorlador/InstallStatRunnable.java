/*
 * Sends a type=install stat request and, only when the server answers status 1, stores
 * "ism"="true" in SharedPrefs; a failed request leaves it unset.
 */
package com.lorlador;

/**
 * 向统计服务器报告一次安装
 */
final class InstallStatRunnable implements Runnable {
	final OfferManager manager;

	InstallStatRunnable(OfferManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.prepare();
		String answer = HttpHelper.request(AppConfig.statUrl, "type=install&"
				+ manager.buildParams());
		if (answer != null && "1".equals(OfferManager.findValue(answer, "status"))) {
			SharedPrefs.getInstance(manager.context).putString("ism", "true");
		}
	}
}
