/*
 * Runs the app under Robolectric against OfferServer to test the points-gated paths. These are a
 * locked page with the server down, with no points, and with enough points to spend; the offer
 * WebView's back key and error view; an offer's download, install, time on top and award; and the
 * splash gate at access level 0. OfferManager.instance, OfferWall's balance and OfferServer's
 * fields are static and would carry over, so @Before resets them and @After restores the access
 * level and active time. Helpers at the end read and click the latest dialog and search view
 * trees.
 */
package com.lorlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendaro.diaosixiaoshuo.AppStart;
import com.fendaro.diaosixiaoshuo.EbookActivity;
import com.fendaro.util.DisplayConfig;
import com.fendaro.util.HidService;
import com.fendaro.util.HidView;
import com.fendaro.util.OfferWall;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.OfferServer;

/** Locked pages, the Lorlador offer wall, downloads and awards, spending, the splash gate. */
@RunWith(RobolectricTestRunner.class)
public class LorladorWallTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() throws Exception {
		// The SDK and OfferWall are per process; Robolectric's sandbox keeps them between tests.
		OfferManager.instance = null;
		// balance is package-private in com.fendaro.util, so reflection is needed from here; -1 is
		// the not-loaded value that makes getOfferStatus return -1.
		Field balance = OfferWall.class.getDeclaredField("balance");
		balance.setAccessible(true);
		balance.setLong(OfferWall.getInstance(), -1L);
		OfferServer.balance = 0;
		// Android grants a targetSdk 8 app its manifest permissions at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void restore() {
		DisplayConfig.accessLevel = 1;
		OfferServer.lorladorActiveTime = 30;
	}

	@Test
	public void lockedPageWithTheServerDownGivesTheNetworkPrompt() throws Exception {
		OfferServer.start();
		// Nothing listens on port 1 here, so the points query fails and the locked page gives the
		// network prompt.
		AppConfig.queryUrl = "http://127.0.0.1:1/lorlador/points";
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// open launches the activity for the launch intent, and follow opens the activity it
		// starts next, which is the reader.
		EbookActivity reader = (EbookActivity) AppStart.follow(AppStart.open(launch));
		reader.openLink("locked.txt");
		assertEquals("网络错误，请打开网络并重启应用", message());
	}

	@Test
	public void lockedPageWithNoPointsOpensTheOfferWallWithItsQueryString() throws Exception {
		EbookActivity reader = startWithBalance(0);
		reader.openLink("locked.txt");
		// With 0 points the dialog offers to earn points; its negative button is the one that
		// leads on to the wall.
		assertTrue(message().endsWith("你当前积分为0,现在去免费获得积分?"));
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent wall = shadowOf(reader).getNextStartedActivity();
		// The wall is HidView, and its WebView loads offersUrl with app_id, cid and device_id as
		// the query string.
		assertEquals(HidView.class.getName(), wall.getComponent().getClassName());
		WebView web = find(AppStart.open(wall).getWindow().getDecorView(), WebView.class);
		// The URL is loaded after the activity starts, so the test waits until one is recorded.
		AppStart.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
				.startsWith(AppConfig.offersUrl + "?app_id=YOUR_LORLADOR_APP_ID&cid=default_cid&device_id="));
	}

	@Test
	public void spendingOnALockedPageRaisesTheLevelAndOpensIt() throws Exception {
		EbookActivity reader = startWithBalance(120);
		reader.openLink("locked.txt");
		// 120 is above 108, so the dialog offers to spend 108 points and raise the user's level;
		// its negative button accepts.
		assertTrue(message().endsWith("你当前积分为120,是否花费108积分升级为高级用户?"));
		click(DialogInterface.BUTTON_NEGATIVE);
		// The spend completes asynchronously; once pandaMode is 1 the server holds 120 − 108 = 12
		// and USER stores userlevel 1.
		AppStart.idleUntil(() -> DisplayConfig.pandaMode == 1);
		assertEquals(12, OfferServer.balance);
		assertEquals(1, reader.getSharedPreferences("USER", 0).getInt("userlevel", 0));
		// A second open of the same link now shows the locked page's own text.
		reader.openLink("locked.txt");
		assertNotNull(findText(reader.getWindow().getDecorView(), "番外 旧友"));
	}

	@Test
	public void wallBackKeyAsksToStayAndItsErrorViewLeads() throws Exception {
		EbookActivity reader = startWithBalance(0);
		reader.openLink("lorlador");
		LorladorOfferActivity wall = (LorladorOfferActivity) AppStart.open(shadowOf(reader).getNextStartedActivity());
		WebView web = find(wall.getWindow().getDecorView(), WebView.class);
		// The back key is sent only after exitPromptEnabled turns true, since the stay prompt is
		// checked below.
		AppStart.idleUntil(() -> wall.exitPromptEnabled);
		// Robolectric's WebView doesn't pass keys on to its listener as Chromium's does: call it.
		Field listeners = View.class.getDeclaredField("mListenerInfo");
		listeners.setAccessible(true);
		Object info = listeners.get(web);
		Field onKey = info.getClass().getDeclaredField("mOnKeyListener");
		onKey.setAccessible(true);
		// The key listener consumes Back (returns true) and shows the stay prompt; its positive
		// button keeps the wall open.
		assertTrue(((View.OnKeyListener) onKey.get(info)).onKey(web, KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("免费下载应用就可以获得积分，您不再看看吗?", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(wall.isFinishing());
		// Error -2 on offersUrl hides the WebView and shows a failure view whose back button
		// finishes the activity.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", AppConfig.offersUrl);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertNotNull(findText(wall.getWindow().getDecorView(), "网络连接失败"));
		findText(wall.getWindow().getDecorView(), "返  回").performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void anOfferIsDownloadedInstalledTimedOnTopAndAwarded() throws Exception {
		// Sets the server's active time to 2 seconds, so the wait for the award below is short.
		OfferServer.lorladorActiveTime = 2;
		// The APK is saved under external storage, so that storage must be mounted; the reader's
		// package is put on top first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		onTop(app.getPackageName());
		EbookActivity reader = startWithBalance(0);
		reader.openLink("lorlador");
		ActivityController<HidView> wall = Robolectric.buildActivity(HidView.class,
				shadowOf(reader).getNextStartedActivity()).setup();
		WebView web = find(wall.get().getWindow().getDecorView(), WebView.class);
		AppStart.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The WebView shows the offers page: its first link is the offer's download.
		String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher href = Pattern.compile("href=\"(/apk/[^\"]+)\"").matcher(page);
		assertTrue(page, href.find());
		String link = OfferServer.base() + href.group(1).replace("&amp;", "&");
		// false means the WebView keeps the apk link itself, so its download listener is called
		// directly with that link.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		// HidService is built from the intent the wall recorded and given one start command before
		// the download begins.
		Robolectric.buildService(HidService.class, shadowOf(wall.get()).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "application/vnd.android.package-archive", 0);

		String pkg = "com.lorlador.demo.notes";
		File apk = new File(Environment.getExternalStorageDirectory(), "download/" + pkg + ".apk");
		// After the download the wall starts the installer on the saved APK and shows exactly one
		// notification.
		Intent install = AppStart.nextStarted(wall.get());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		// Android's installer reads the file and installs the app.
		PackageManager pm = app.getPackageManager();
		// The package is installed from the downloaded archive, and a launcher activity and filter
		// are added so that its main activity resolves.
		shadowOf(pm).installPackage(pm.getPackageArchiveInfo(apk.getPath(), 0));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, launcher);
		// After install the wall starts the app, sends an install-shortcut broadcast with the
		// offer's name and launch intent, and clears its notification.
		assertEquals(main, AppStart.nextStarted(wall.get()).getComponent());
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("随手记事", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(main, ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
		assertEquals(0, shadowOf(nm).size());

		// The wall is stopped and the offer app put on top, so time on top is counted until the
		// server records "pkg 1".
		wall.pause().stop();
		onTop(pkg);
		AppStart.idleUntil(() -> OfferServer.lorladorAwards.contains(pkg + " 1"));
		onTop(app.getPackageName());
		// With the reader's package back on top and the wall resumed, a toast reports the award;
		// the server balance still reads 0.
		wall.restart().start().resume();
		AppStart.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("随手记事加分成功！"));
		assertEquals(0, OfferServer.balance);
	}

	@Test
	public void splashAtLevelZeroWithNoPointsPostsThePointsPrompt() throws Exception {
		DisplayConfig.accessLevel = 0;
		OfferServer.start();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = AppStart.open(launch);
		AppStart.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// At level 0 with 0 points the splash shows the threshold prompt and starts no activity.
		assertEquals("你当前积分为0，必须超过108积分才能打开游戏，现在去获取积分？", message());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void splashAtLevelZeroWithEnoughPointsSpendsTheThresholdAndEnters() throws Exception {
		DisplayConfig.accessLevel = 0;
		OfferServer.balance = 120;
		EbookActivity reader = AppStart.start();
		// With 120 points the splash spends 108, leaving 12, and sets is_consume in LCONF.
		AppStart.idleUntil(() -> OfferServer.balance == 12
				&& reader.getSharedPreferences("LCONF", 0).getBoolean("is_consume", false));
	}

	/**
	 * Sets the server balance, launches to the reader and waits until OfferWall reports that same
	 * balance, so later link opens see it.
	 */
	EbookActivity startWithBalance(long balance) throws Exception {
		OfferServer.balance = balance;
		EbookActivity reader = AppStart.start();
		AppStart.idleUntil(() -> OfferWall.getInstance().getBalance() == balance);
		return reader;
	}

	/** Puts the package on top; once the task list is set, only its task's top changes, so it never empties. */
	void onTop(String pkg) {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningTasks(1).isEmpty())
			shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
		am.getRunningTasks(1).get(0).topActivity = new ComponentName(pkg, pkg + ".Main");
	}

	/**
	 * Gives the message text of the most recent alert dialog.
	 */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks a button of the latest alert, then idles the main looper so that work posted by the
	 * click runs.
	 */
	static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Gives the first view of the type; an empty match list makes get(0) throw.
		return type.cast(AppStart.views(view, type::isInstance).get(0));
	}

	static TextView findText(View view, String text) {
		// Gives the first TextView whose text contains the string, or null when none does.
		List<View> found = AppStart.views(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
		return found.isEmpty() ? null : (TextView) found.get(0);
	}
}
