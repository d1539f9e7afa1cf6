package com.lorlador;

import android.content.Context;

/**
 * SDK设置: appId, 渠道号, 服务器地址, 后台服务的跟踪记录
 */
public final class AppConfig {
	static String appId = "";
	static String channelId = "";

	// 后台服务的启动步骤记录
	static String trace = "";
	static int traceStep = 0;

	// 服务器地址
	public static String offersUrl = "http://www.lorlador.com/offers";
	public static String queryUrl = "http://www.lorlador.com/points";
	public static String spendUrl = "http://www.lorlador.com/spend";
	public static String awardUrl = "http://www.lorlador.com/award";
	public static String statUrl = "http://www.lorlador.com/stat";

	static void setAppId(Context context, String id) {
		appId = id;
		SharedPrefs.getInstance(context).putString("app_id", id);
	}

	static void setChannelId(Context context, String cid) {
		channelId = cid;
		SharedPrefs.getInstance(context).putString("cid", cid);
	}
}
