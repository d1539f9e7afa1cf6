/*
 * Submits an offer's award request to the award endpoint with its package, ad id and required
 * seconds, and on a status 1 answer marks the offer awarded by setting taskType to 1.
 */
package com.lorlador;

import android.content.Context;

import java.net.URLEncoder;

/**
 * 应用体验完成后向服务器提交积分
 */
final class AwardReporter {
	private final OfferManager manager;

	private AwardReporter(Context context) {
		manager = OfferManager.getInstance(context);
	}

	static AwardReporter getInstance(Context context) {
		return new AwardReporter(context);
	}

	/**
	 * 提交成功时返回true, 该offer转为已加分的任务(不再重复提交)
	 */
	boolean report(OfferInfo info) {
		// prepare first, so buildParams has the app and channel ids even after a process restart.
		manager.prepare();
		String answer = HttpHelper.request(AppConfig.awardUrl, manager.buildParams()
				+ "&pack_name=" + URLEncoder.encode(info.packageName) + "&ad_id="
				+ URLEncoder.encode(info.adId) + "&active_time=" + info.requiredSeconds);
		// A null answer means the request failed; any status but "1", or none at all, returns
		// false and leaves taskType unchanged.
		if (answer != null && "1".equals(OfferManager.findValue(answer, "status"))) {
			info.taskType = 1;
			return true;
		}
		return false;
	}
}
