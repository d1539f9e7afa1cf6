/*
 * Static public entry points of the SDK. initSdk must run first: it stores the activity as the
 * shared context, checks the app id and the notification layout, saves the app id and channel,
 * creates the OfferManager, and starts statistics unless the "ism" preference says otherwise.
 * launchActivity, spendPoints and registerListener all use that stored context. spendPoints and
 * registerListener hand their work to OfferManager and report errors through the callback. The two
 * class-name setters use reflection to replace the default service and activity classes.
 */
package com.lorlador;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;

/**
 * 
 * 对外api
 * 
 */
public final class LorladorSdk {

	/**
	 * Null until initSdk runs, so calls made before it fail.
	 */
	static Context context;
	static String appId = "";
	// 定义自定义offer界面,自定义service的错误提示信息
	static String customNameError = " curstom Activity name or Service name error,you must set you activity and service in AndroidMenifest.xml";
	static long lastTime = -1L;

	static long startTime = 0L;

	private static String encodedSuffix = "";

	/**
	 * Defaults that setServiceClassName and setActivityClassName may replace.
	 */
	static Class serviceClass = LorladorOfferHelpService.class;
	static Class activityClass = LorladorOfferActivity.class;

	/**
	 * 调用offerActivity界面
	 */
	public static void launchActivity() {
		Intent intent = new Intent(context, activityClass);
		// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 异步查询积分
	 * 
	 * @param pointsCallback
	 *            回调接口
	 */
	public static void spendPoints(int amount, PointsCallback pointsCallback) {
		// A null callback makes the call do nothing. An amount of 0 or less fails at once without
		// contacting the manager, and any exception, such as a null context, is turned into
		// onFailure.
		if (pointsCallback != null) {
			if (amount <= 0) {
				pointsCallback
						.onFailure();
			} else {
				try {
					OfferManager offerManager = OfferManager
							.getInstance(LorladorSdk.context);
					offerManager.spendPoints(amount, pointsCallback);
				} catch (Exception e) {
					e.toString();
					pointsCallback
							.onFailure();
				}
			}
		}
	}

	/**
	 * 初始化sdk
	 * <p>
	 * 读取appId和渠道号
	 * </p>
	 * 
	 * @param activity
	 *            当前Activity
	 * @param mAppId
	 *            appId
	 */
	public static void initSdk(Activity activity, String mAppId) {
		if (mAppId == null || mAppId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Lorlador SDK 提醒您:You must set app id ! You can obtain more help from SDK document.");
		}

		// A resource id of 0 means the download_notification layout is missing from the app.
		if (0 == ApkDownloader.lookupResourceId(activity, "layout",
				"download_notification")) {
			throw new IllegalArgumentException(
					"Lorlador SDK 提醒您: You must copy  download_notification.xml into layout! You can obtain more help from  SDK document.");
		}
		LorladorSdk.context = activity;

		AppConfig.setAppId(activity, mAppId + "");

		// 优先读取AndroidManifes.xml文件中的渠道号
		String metaCid = getMetaDataCid("Lorlador_cid");

		// getMetaDataCid reads the "com.lorlador.cid" meta-data entry; if it is blank or missing,
		// the channel becomes "default_cid".
		AppConfig.setChannelId(activity, (metaCid == null || metaCid.trim().equals("")) ? "default_cid"
				: metaCid);

		OfferManager.getInstance(LorladorSdk.context);

		String installReported = SharedPrefs.getInstance(LorladorSdk.context).getString(
				"ism", "false");
		// Statistics start while "ism" is still "false", which is also the default when it was
		// never written.
		if (installReported.equals("false")) {
			OfferManager.getInstance(LorladorSdk.context).startStatistics();
		}
		
		
	}

	/**
	 * 主动注册积分监听器
	 * 
	 * @param failureCallback
	 */
	public static void registerListener(FailureCallback failureCallback) {
		// A null callback is ignored, and any exception while registering is reported through
		// onError.
		if (failureCallback != null) {
			try {
				OfferManager offerManager = OfferManager
						.getInstance(LorladorSdk.context);
				offerManager.registerListener(failureCallback);
			} catch (Exception e) {
				e.toString();
				failureCallback.onError();
			}
		}
	}

	/**
	 * <p>
	 * 传入后台服务类名,以便启动后台服务
	 * </p>
	 * 
	 * @param serviceClassName
	 *            传入类名的标示,在自定义的AndroidManifes.xml中service进行声明
	 */
	public static void setServiceClassName(String serviceClassName) {
		// An invalid name throws IllegalArgumentException before the assignment, so the previous
		// class is kept.
		serviceClass = loadClass(serviceClassName);
	}

	static String getEncodedParams() {
		return URLEncoder.encode(encodedSuffix);
	}

	/**
	 * <p>
	 * 传入Activity类名,以便以便启动自定义的Activity
	 * </p>
	 * 
	 * @param activityClassName
	 *            传入类名的标示,在自定义的AndroidManifes.xml中Activity进行声明
	 */
	public static void setActivityClassName(String activityClassName) {
		activityClass = loadClass(activityClassName);
	}

	/**
	 * 获取自定义AndroidMenifest.xml里面的渠道号(com.lorlador.cid)
	 * 
	 * @param metaName
	 *            未配置渠道号时返回的值
	 * @return
	 */
	private static String getMetaDataCid(String metaName) {

		// Returns null when the meta-data is missing, the value is blank, or the package lookup
		// fails.
		PackageManager packageManager = context.getPackageManager();
		String cid = null;
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				if (appInfo != null) {
					String value = appInfo.metaData
							.getString("com.lorlador.cid");
					if (null != value && !value.trim().equals("")) {
						cid = value;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return cid;

	}

	/**
	 * 通过Class名初始化某个Class
	 * 
	 * @param className
	 * @return
	 */
	private static Class loadClass(String className) {
		try {
			// The empty-name IllegalArgumentException is not a ClassNotFoundException, so it
			// passes straight out to the caller.
			if (className == null || className.equals("")) {
				throw new IllegalArgumentException("Lorlador SDK 提醒您:"
						+ customNameError);
			}
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Lorlador SDK 提醒您:"
					+ customNameError);
		}
	}
}
