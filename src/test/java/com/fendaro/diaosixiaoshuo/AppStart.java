package com.fendaro.diaosixiaoshuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.OfferServer;

/** Starts the app as Android does: the launcher's activity, then each activity it starts. */
public final class AppStart {
	private AppStart() {
	}

	/**
	 * Starts the stand-in offer server, then SplashActivity from the launcher entry, and follows
	 * SplashThread's intent.
	 */
	public static EbookActivity start() throws Exception {
		OfferServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launch);
		return (EbookActivity) follow(splash, 30000);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class type = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that the given one starts and opens it; null when none comes. */
	public static Activity follow(Activity from, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return open(next);
			}
			Thread.sleep(20);
		}
		return null;
	}
}
