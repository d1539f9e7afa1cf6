package com.fendaro.diaosixiaoshuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.analytics.agent.AnalyticsAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
		return (EbookActivity) follow(splash);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class type = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that the given one starts and opens it. */
	public static Activity follow(Activity from) throws Exception {
		return open(nextStarted(from));
	}

	/** The next activity intent that the given one starts, waited for. */
	public static Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Sets the online parameters (the analytics stand-in's settings file) and has them read again. */
	public static void onlineConfig(String lines) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		FileWriter config = new FileWriter(new File(app.getFilesDir(), AnalyticsAgent.CONFIG_FILE));
		config.write(lines);
		config.close();
		AnalyticsAgent.updateOnlineConfig(app);
	}

	/** Runs the main looper until the condition holds; fails when 30 seconds run out first. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The views in the tree under root, root included, that match, in tree order. */
	public static List<View> views(View root, Predicate<View> match) {
		List<View> found = new ArrayList<View>();
		if (match.test(root))
			found.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			found.addAll(views(((ViewGroup) root).getChildAt(i), match));
		return found;
	}
}
