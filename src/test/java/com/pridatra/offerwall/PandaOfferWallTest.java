/*
 * Tests the panda offer wall reached from the reader's "panda" link. It covers the game list built
 * from config.xml by weight, the fetch of new config when the stored update time is old, and the
 * download dialog, installer intent, launch after install and report to OfferServer. It also
 * covers receiver cleanup on destroy and the Utils parsing and weighted-pick rules. Helpers read
 * Game names and rows from the list adapter, sample an icon's centre pixel to tell grey from
 * colour, fake an install and scan the log for events.
 */
package com.pridatra.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaro.diaosixiaoshuo.AppStart;
import com.fendaro.diaosixiaoshuo.EbookActivity;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.OfferServer;

/** The panda offer wall, opened from the reader's panda link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandaOfferWallTest {
	/**
	 * The names the server's config lists; after a fetch the wall shows these three.
	 */
	static final List<String> STANDIN_GAMES = Arrays.asList("飞车达人", "消除方块", "象棋残局");

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Launches to the reader, opens the panda link and follows into the wall it starts.
	 */
	static OfferWallActivity openWall() throws Exception {
		EbookActivity reader = AppStart.start();
		reader.openLink("panda");
		return (OfferWallActivity) AppStart.follow(reader);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Game) list.getAdapter().getItem(i)).getName());
		return names;
	}

	static View row(ListView list, String name) {
		int position = names(list).indexOf(name);
		// Each row is built fresh by the adapter with no recycled view, so it shows the current
		// installed state.
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(ListView list, String name) {
		int position = names(list).indexOf(name);
		// Clicks through the ListView so its item listener gets the row, the position and an id
		// equal to the position.
		list.performItemClick(row(list, name), position, position);
	}

	static int iconPixel(View row) {
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(ViewIds.image)).getDrawable()).getBitmap();
		// The centre pixel of the icon's bitmap is enough to tell grey from colour.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	static boolean grey(int pixel) {
		// A pixel counts as grey when its red, green and blue parts are equal.
		return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
	}

	/**
	 * Marks the package as installed and resolves its launcher intent to pkg + ".Main", so a
	 * launch of the package finds an activity.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * Events are logged under AnalyticsAgent as "event " plus their codes; this looks for an exact
	 * match.
	 */
	static boolean analytics(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent"))
			if (item.msg.equals("event " + event))
				return true;
		return false;
	}

	@Test
	public void freshConfigListsBundledGamesByWeight() throws Exception {
		// A current UpdateTime makes the config count as fresh, so the wall lists the bundled
		// config.xml and fetches nothing.
		prefs("configUpdate").edit().putLong("UpdateTime", System.currentTimeMillis()).commit();
		OfferWallActivity wall = openWall();
		ListView list = (ListView) wall.findViewById(ViewIds.listView);
		// config.xml: weights 100000 and 1 first and second, the qual-0 game left out
		assertEquals(Arrays.asList("熊猫连连看", "熊猫跑酷"), names(list));
		View row = row(list, "熊猫连连看");
		assertEquals("1.5M", ((TextView) row.findViewById(ViewIds.size)).getText().toString());
		// local.png (orange) from the class path, greyed: not installed
		assertTrue(grey(iconPixel(row)));
		// Equal parts above 0 mean grey but not black, so the icon was drawn and then greyed.
		assertTrue(Color.red(iconPixel(row)) > 0);
		// The files dir holds no owg file at this point.
		assertFalse(new File(wall.getFilesDir(), "owg").exists());
	}

	@Test
	public void staleConfigIsFetchedAndListRebuilt() throws Exception {
		OfferWallActivity wall = openWall();
		// With no stored UpdateTime the wall fetches the config; the stored time and version
		// change once the fetch completes.
		AppStart.idleUntil(() -> prefs("configUpdate").getLong("UpdateTime", 0) > 0);
		assertEquals("1.0", prefs("configUpdate").getString("UpdateVersion", null));
		ListView list = (ListView) wall.findViewById(ViewIds.listView);
		assertEquals(new HashSet<String>(STANDIN_GAMES), new HashSet<String>(names(list)));
		// The last request to the server carries id 1001 and the app's package name as pn.
		Map<String, String> request = OfferServer.pandaRequests.get(OfferServer.pandaRequests.size() - 1);
		assertEquals("1001", request.get("id"));
		assertEquals("com.fendaro.diaosixiaoshuo", request.get("pn"));
		// The fetched config sets ScreenConfig.configValue to 48.
		assertEquals(48, ScreenConfig.configValue);
	}

	@Test
	public void downloadInstallAutoLaunchAndBack() throws Exception {
		OfferWallActivity wall = openWall();
		ListView list = (ListView) wall.findViewById(ViewIds.listView);
		AppStart.idleUntil(() -> names(list).contains("飞车达人"));

		tap(list, "消除方块");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(ViewIds.downloadButton).performClick();
		// Cancel after download closes the dialog; the log then holds 104 12, 105 12 and 100 3.
		dialog.findViewById(ViewIds.cancelButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(analytics("104 12") && analytics("105 12") && analytics("100 3"));

		tap(list, "飞车达人");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(ViewIds.downloadButton).performClick();
		// The download saves the APK in the files dir under the package's name, fills the bar to
		// 100, closes the dialog and starts the installer.
		Intent installer = AppStart.nextStarted(wall);
		File apk = new File(wall.getFilesDir(), "org.standin.panda.racer.apk");
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(apk.length() > 0);
		assertEquals(100, ((ProgressBar) dialog.findViewById(ViewIds.progressBar)).getProgress());
		assertFalse(dialog.isShowing());
		// The downloaded package's name is stored under packName.
		assertEquals("org.standin.panda.racer", prefs("packName").getString("packName", null));

		// the installer adds the package: the wall launches it and reports
		install("org.standin.panda.racer");
		// Requests are counted before the broadcast, so the report is the first request after it.
		int reports = OfferServer.pandaRequests.size();
		wall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.standin.panda.racer")));
		// The broadcast makes the wall launch the new package and report fn 301 and dp 11, and
		// logs event 106 11.
		assertEquals("org.standin.panda.racer", AppStart.nextStarted(wall).getComponent().getPackageName());
		Map<String, String> report = OfferServer.pandaRequests.get(reports);
		assertEquals("301", report.get("fn"));
		assertEquals("11", report.get("dp"));
		assertTrue(analytics("106 11"));

		// now installed: in colour, and a tap launches it instead of the dialog
		assertFalse(grey(iconPixel(row(list, "飞车达人"))));
		assertTrue(grey(iconPixel(row(list, "消除方块"))));
		tap(list, "飞车达人");
		Intent launch = AppStart.nextStarted(wall);
		assertEquals("org.standin.panda.racer.Main", launch.getComponent().getClassName());
		// A launch from the list carries isOfferWallStart true and logs event 100 0.
		assertTrue(launch.getBooleanExtra("isOfferWallStart", false));
		assertTrue(analytics("100 0"));

		// Back finishes the wall and deletes the downloaded APK.
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(wall.isFinishing());
		assertFalse(apk.exists());
	}

	@Test
	public void aDownloadWithoutALengthIsNoFailure() throws Exception {
		OfferWallActivity wall = openWall();
		ListView list = (ListView) wall.findViewById(ViewIds.listView);
		AppStart.idleUntil(() -> names(list).contains("飞车达人"));
		// With lengths off the server sends no length; the download still finishes and starts the
		// installer with no failure toast. The static flag is restored in finally.
		OfferServer.lengths = false;
		try {
			tap(list, "飞车达人");
			((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(ViewIds.downloadButton).performClick();
			Intent installer = AppStart.nextStarted(wall);
			assertEquals(Uri.fromFile(new File(wall.getFilesDir(), "org.standin.panda.racer.apk")), installer.getData());
			assertFalse(ShadowToast.showedToast("下载失败"));
		} finally {
			OfferServer.lengths = true;
		}
	}

	@Test
	public void otherKeysPassAndADestroyedWallLeavesNoReceiver() throws Exception {
		EbookActivity reader = AppStart.start();
		reader.openLink("panda");
		ActivityController<OfferWallActivity> controller = Robolectric
				.buildActivity(OfferWallActivity.class, AppStart.nextStarted(reader)).setup();
		OfferWallActivity wall = controller.get();
		// Keys other than Back return false and leave the wall open.
		assertFalse(wall.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(wall.isFinishing());
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.standin.panda.racer"));
		// While open, the wall has exactly one receiver for PACKAGE_ADDED; destroying it removes
		// that receiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).size());
		// destroyed without the Back key, as when the screen turns
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).isEmpty());
	}

	@Test
	public void parseGamesReadsTheListAndRefusesAnEmptyOne() throws Exception {
		List<Game> games = Utils.parseGames(getClass().getResourceAsStream("/assets/config.xml"));
		// config.xml holds three games: the first has id 1 and qual 100000, and the third has qual
		// 0, which the list leaves out. Parsing the file also sets configValue to 72.
		assertEquals(3, games.size());
		Game game = games.get(0);
		assertEquals(1, game.getId());
		assertEquals("com.pandagame.lianliankan", game.getPackageName());
		assertEquals("http://offerwall.example/apk/com.pandagame.lianliankan.apk", game.getDownUrl());
		assertEquals("100000", game.getQual());
		assertEquals("0", games.get(2).getQual());
		assertEquals(72, ScreenConfig.configValue);
		try {
			// A config with a value but no games must throw.
			Utils.parseGames(new ByteArrayInputStream("<config><value>5</value></config>".getBytes("UTF-8")));
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void pickWeightedIndexNeverPicksAZeroWeight() {
		HashSet<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 300; i++)
			picked.add(Utils.pickWeightedIndex(Arrays.asList(2, 0, 3), 5));
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 2)), picked);
		// With weights 0, 0, 4 only index 2 has weight, so it is picked.
		assertEquals(2, Utils.pickWeightedIndex(Arrays.asList(0, 0, 4), 4));
	}

	@Test
	public void checkConfigUpdateKeepsTheIntervalBetween24And336Hours() throws Exception {
		OfferServer.start();
		OfferWall.configUrl = OfferServer.base() + "/panda/none";
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		OfferWall wall = new OfferWall(activity);
		// configValue hours are clamped to 24..336: 0 fetches after 25 hours but not 23, 48
		// fetches after 49 hours but not 47, and 500 fetches after 337 hours but not 335.
		long hour = 3600000L;
		// {value of the config, hours since the last update, 1 when it fetches}
		int[][] cases = { { 0, 23, 0 }, { 0, 25, 1 }, { 48, 47, 0 }, { 48, 49, 1 }, { 500, 335, 0 }, { 500, 337, 1 },
				{ 0, -2, 1 } };
		PrintStream out = System.out;
		try {
			for (int[] c : cases) {
				ScreenConfig.configValue = c[0];
				long last = System.currentTimeMillis() - c[1] * hour;
				prefs("configUpdate").edit().putLong("UpdateTime", last).commit();
				ByteArrayOutputStream printed = new ByteArrayOutputStream();
				// A fetch is detected by its printed line, so System.out is captured for each
				// check and restored in finally.
				System.setOut(new PrintStream(printed, true, "UTF-8"));
				wall.checkConfigUpdate();
				System.setOut(out);
				assertEquals(Arrays.toString(c), c[2] == 1, printed.toString("UTF-8").contains("更新config.xml文件"));
			}
		} finally {
			System.setOut(out);
		}
		// a stored time in the future is reset to now
		assertTrue(prefs("configUpdate").getLong("UpdateTime", 0) <= System.currentTimeMillis());
	}
}
