/*
 * Holds the SDK's settings as static fields: the app and channel ids that every request's
 * parameters are built from, the server endpoints, and a trace of the background service's start
 * steps. The two setters write each id to memory and to SharedPrefs, so OfferManager.prepare can
 * restore the fields when they are empty again after a process restart.
 */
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
	public static String offersUrl = "http://lorlador.example/offers";
	public static String queryUrl = "http://lorlador.example/points";
	public static String spendUrl = "http://lorlador.example/spend";
	public static String awardUrl = "http://lorlador.example/award";
	public static String statUrl = "http://lorlador.example/stat";

	/**
	 * Saved under "app_id", the key OfferManager.prepare reads back when appId is empty.
	 */
	static void setAppId(Context context, String id) {
		appId = id;
		SharedPrefs.getInstance(context).putString("app_id", id);
	}

	/**
	 * Saved under "cid", which prepare reads back in the same way.
	 */
	static void setChannelId(Context context, String cid) {
		channelId = cid;
		SharedPrefs.getInstance(context).putString("cid", cid);
	}
}
