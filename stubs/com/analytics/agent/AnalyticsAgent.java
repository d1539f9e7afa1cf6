// Stand-in for the analytics SDK (not the real SDK): events go to the log; online parameters are read
// from the settings file "online_config.properties" (java.util.Properties) in the app's files dir.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Logs each event call; online parameters load from the files dir into a cached Properties,
 * reloaded when that dir's file path changes; missing keys read as empty.
 */
public final class AnalyticsAgent {
	public static final String TAG = "AnalyticsAgent";
	public static final String CONFIG_FILE = "online_config.properties";
	static Properties config;
	static File configFile;

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onLaunch(Context context) {
		Log.i(TAG, "launch " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i(TAG, "event " + id + " " + label);
	}

	public static synchronized void updateOnlineConfig(Context context) {
		Properties p = new Properties();
		File file = new File(context.getFilesDir(), CONFIG_FILE);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "cannot read " + file, e);
			}
		}
		config = p;
		configFile = file;
	}

	public static synchronized String getConfigParams(Context context, String key) {
		if (config == null || !new File(context.getFilesDir(), CONFIG_FILE).equals(configFile))
			updateOnlineConfig(context);
		return config.getProperty(key, "");
	}
}
