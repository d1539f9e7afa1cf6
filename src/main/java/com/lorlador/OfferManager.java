/*
 * Singleton that ties the offer wall together: it keeps the application context, a Handler on the
 * main looper for posting work to the UI thread, and the state of the latest points query or
 * spend. Each network action runs on a new thread and calls prepare first so the ids are in place;
 * results go into the fields and callback runners are posted through handler. findValue and
 * getValue read single fields from the server's "k=v&k=v" answers.
 */
package com.lorlador;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * 积分墙的管理: 加载积分墙页面, 查询和消费积分, 统计
 */
final class OfferManager {
	static OfferManager instance;

	Context context;
	Handler handler;
	HttpHelper httpHelper;

	// 查询积分
	FailureCallback failureCallback;
	Runnable failureRunnable;
	Runnable successRunnable;
	String status;
	String currencyName;
	long points;
	long totalPoints;

	// 消费积分
	PointsCallback pointsCallback;

	DownloadTask downloadTask;

	private OfferManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		httpHelper = new HttpHelper();
		failureRunnable = new ErrorCallbackRunner(this);
		successRunnable = new ResultCallbackRunner(this);
	}

	/**
	 * synchronized, so threads racing on first use share one instance; only the first call's
	 * context is kept.
	 */
	static synchronized OfferManager getInstance(Context context) {
		if (instance == null) {
			instance = new OfferManager(context);
		}
		return instance;
	}

	// 保存查询到的积分和货币名称
	static void savePoints(OfferManager manager, long point, String currencyName) {
		manager.points = point;
		manager.currencyName = currencyName;
	}

	/**
	 * 应答"k=v&k=v"中key的值,没有时返回null
	 */
	static String findValue(String answer, String key) {
		return (String) LorladorOfferActivity.parseQueryParams(answer).get(key);
	}

	/**
	 * 应答"k=v&k=v"中key的值,没有时返回""
	 */
	static String getValue(String answer, String key) {
		String value = findValue(answer, key);
		// E.g. an answer without "status" gives "" here, where findValue gives null.
		return value == null ? "" : value;
	}

	// 未初始化时(进程重启)从本地设置中恢复appId和渠道号
	void prepare() {
		if (AppConfig.appId.equals("")) {
			AppConfig.appId = SharedPrefs.getInstance(context).getString("app_id", "");
		}
		if (AppConfig.channelId.equals("")) {
			AppConfig.channelId = SharedPrefs.getInstance(context).getString("cid", "");
		}
	}

	String buildParams() {
		// substring(1) drops the leading '?', e.g. "?app_id=a&cid=b&..." becomes
		// "app_id=a&cid=b&...", so callers can join it with other parameters.
		return HttpHelper.getQueryString(context).substring(1);
	}

	void loadOffers(WebView webView, Context context) {
		prepare();
		// Posted through handler, so the WebView is touched on the main thread.
		handler.post(new LoadUrlRunnable(this, webView, AppConfig.offersUrl, context));
	}

	void registerListener(FailureCallback callback) {
		failureCallback = callback;
		// Replaces any earlier listener, and each call starts a new check thread.
		new Thread(new StatusCheckRunnable(this)).start();
	}

	/**
	 * 向服务器消费amount积分
	 */
	void spendPoints(int amount, PointsCallback callback) {
		new Thread(new SpendPointsRunnable(this, amount, callback)).start();
	}

	/**
	 * 首次使用时向统计服务器报告一次安装
	 */
	void startStatistics() {
		new Thread(new InstallStatRunnable(this)).start();
	}
}
