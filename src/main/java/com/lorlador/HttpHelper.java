/*
 * Runs the SDK's HTTP GETs and keeps a properties file of package names, each with the time it was
 * recorded. request appends params to the url and returns the body as UTF-8 text, or null on any
 * failure; getQueryString builds the app, channel and device parameters that
 * OfferManager.buildParams strips of their leading '?'. The package-file methods are synchronized
 * on the class, so each load, change and save runs as one step.
 */
package com.lorlador;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 与服务器通讯,以及记录从积分墙下载的应用包名
 */
final class HttpHelper {
	// SD卡上保存已记录包名的文件
	private static final String PACKAGES_FILE = "lorlador_packages";

	/**
	 * GET请求,返回应答内容,失败时返回null
	 */
	static String request(String url, String params) {
		HttpURLConnection connection = null;
		try {
			// Joins with '&' when the url already has a query; e.g. url "a?x=1" with params "y=2"
			// gives "a?x=1&y=2".
			connection = (HttpURLConnection) new URL(url
					+ (url.indexOf('?') < 0 ? "?" : "&") + params).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			// Any status other than 200, redirects included, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the body in 1 KB chunks until the end of the stream.
			while ((len = input.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
			input.close();
			return output.toString("utf-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 请求参数: appId, 渠道号, 设备号
	 */
	static String getQueryString(Context context) {
		String deviceId = null;
		// Reading the device id can throw, e.g. without the phone-state permission; deviceId then
		// stays null and concatenation sends the text "null".
		try {
			deviceId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return "?app_id=" + URLEncoder.encode(AppConfig.appId) + "&cid="
				+ URLEncoder.encode(AppConfig.channelId) + "&device_id=" + deviceId;
	}

	static synchronized Set getRecordedPackages() {
		// Copies the key set into a new set, so removing "LastSaveTime" leaves only the recorded
		// names and does not touch the file.
		Set packages = new HashSet(StorageUtil.loadProperties(PACKAGES_FILE).keySet());
		packages.remove("LastSaveTime");
		return packages;
	}

	static synchronized void recordPackage(String packageName) {
		Properties props = StorageUtil.loadProperties(PACKAGES_FILE);
		// Recording a name again overwrites its timestamp.
		props.put(packageName, String.valueOf(System.currentTimeMillis()));
		StorageUtil.saveProperties(props, PACKAGES_FILE);
	}

	// 任务已完成的应用不再记录
	static synchronized void markCompleted(String packageName) {
		Properties props = StorageUtil.loadProperties(PACKAGES_FILE);
		props.remove(packageName);
		StorageUtil.saveProperties(props, PACKAGES_FILE);
	}

	/**
	 * 积分墙页面带来的已安装应用列表,报告给统计服务器
	 */
	static void reportSetups(String setups) {
		// Runs on a new thread so the caller never waits on the network.
		new Thread(new SetupsReportRunnable(setups)).start();
	}
}
