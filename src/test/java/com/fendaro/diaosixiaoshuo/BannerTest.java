/*
 * Robolectric tests of the reader's header and banner: with an online ad_version that differs from
 * the installed one, both show on the catalog and on a text page; without it, only the header
 * shows; and five banner clicks spread over pages hide the banner and log clickadtoomore. The
 * before-method resets the static click counter by reflection, and helpers find views by class,
 * search the analytics log and tap the catalog to reach a text page.
 */
package com.fendaro.diaosixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.admogo.AdMogoLayout;
import com.fendaro.util.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AdManager puts the header and the banner on every page and hides the banner after 5 clicks. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	@Before
	public void resetClickCount() throws Exception {
		// AdManager.clickCount is static and outlives a test in Robolectric's sandbox.
		Field count = Class.forName("com.fendaro.util.AdManager").getDeclaredField("clickCount");
		count.setAccessible(true);
		// setInt with a null target sets the static field.
		count.setInt(null, 0);
	}

	@Test
	public void headerAndBannerAreOnTheCatalogAndOnATextPage() throws Exception {
		// the online ad_version names another version than the installed 1.0
		AppStart.onlineConfig("ad_version=0.9\n");
		EbookActivity reader = AppStart.start();
		assertHeaderAndBannerShown(reader);
		// The test expects the start to store adshow=1 in the LCONF preferences when the switch is
		// on.
		assertEquals(1, reader.getSharedPreferences("LCONF", 0).getInt("adshow", 0));
		openTextPage(reader);
		assertHeaderAndBannerShown(reader);
	}

	@Test
	public void withoutTheOnlineSwitchOnlyTheHeaderIsShown() throws Exception {
		EbookActivity reader = AppStart.start();
		shadowOf(Looper.getMainLooper()).idle();
		View content = reader.findViewById(android.R.id.content);
		// Without onlineConfig no AdMogoLayout is added at all, not merely hidden.
		assertEquals(1, AppStart.views(content, v -> v.getClass().getName().equals("com.fendaro.util.HeaderView")).size());
		assertTrue(AppStart.views(content, v -> v.getClass() == AdMogoLayout.class).isEmpty());
	}

	@Test
	public void fiveClicksCountedAcrossPagesHideTheBannerOnLaterPages() throws Exception {
		AppStart.onlineConfig("ad_version=0.9\n");
		EbookActivity reader = AppStart.start();
		// Three clicks on the catalog and two on a text page make five, so the count must carry
		// over from page to page.
		for (int i = 0; i < 3; i++)
			banner(reader).performClick();
		openTextPage(reader);
		banner(reader).performClick();
		// After four clicks the banner still shows and nothing is logged.
		assertTrue(banner(reader).isShown());
		assertFalse(logged("clickadtoomore"));
		banner(reader).performClick();
		assertFalse(banner(reader).isShown());
		// The fifth click hides it and logs the message with its "110" prefix.
		assertTrue(logged("110 clickadtoomore"));

		// Back returns to the catalog (pageType "0"), whose banner must still be GONE.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", reader.currentPage.pageType);
		assertEquals(View.GONE, banner(reader).getVisibility());
	}

	private static void assertHeaderAndBannerShown(EbookActivity reader) {
		shadowOf(Looper.getMainLooper()).idle();
		View content = reader.findViewById(android.R.id.content);
		List<View> headers = AppStart.views(content, v -> v.getClass().getName().equals("com.fendaro.util.HeaderView"));
		assertEquals(1, headers.size());
		assertTrue(headers.get(0).isShown());
		assertTrue(banner(reader).isShown());
		// A top of 0 puts the banner at the top of its parent.
		assertEquals(0, banner(reader).getTop());
		// Drawing the window draws the header picture.
		View screen = reader.getWindow().getDecorView();
		// Drawing runs the header's drawing code; an exception fails the test.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The one banner in the window's content. */
	private static View banner(EbookActivity reader) {
		// Asserts exactly one, so a missing or duplicated banner fails the test.
		List<View> banners = AppStart.views(reader.findViewById(android.R.id.content), v -> v.getClass() == AdMogoLayout.class);
		assertEquals(1, banners.size());
		return banners.get(0);
	}

	private static boolean logged(String text) {
		// endsWith lets the message carry a prefix; e.g. "110 clickadtoomore" satisfies both
		// searches in the click test.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent"))
			if (item.msg.endsWith(text))
				return true;
		return false;
	}

	/** Taps, where its icon is drawn, the catalog item whose page is an unlocked text page. */
	private static void openTextPage(EbookActivity reader) {
		shadowOf(Looper.getMainLooper()).idle();
		GridPageView grid = (GridPageView) reader.scrollView.getChildAt(0);
		// Drawing the grid sets each item's touchArea, which the search below needs.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		for (Object section : grid.sections)
			for (Object o : ((GridSection) section).items) {
				GridItem item = (GridItem) o;
				Map conf = new HashMap();
				AppUtils.parseConfig(reader, item.url, conf);
				// Skips items whose type is not "2" (not a text page) and those whose level ends
				// in 1.
				if (!"2".equals(conf.get("type")) || String.valueOf(conf.get("level")).endsWith("1"))
					continue;
				// Scans a 4-pixel lattice for the first point in the item's touchArea and taps 2
				// pixels further in; e.g. an area starting at x 10 is first hit at 12 and tapped
				// at 14. Only ACTION_UP is sent.
				for (int y = 0; y < grid.getHeight(); y += 4)
					for (int x = 0; x < grid.getWidth(); x += 4)
						if (item.touchArea.contains(x, y)) {
							grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
							shadowOf(Looper.getMainLooper()).idle();
							assertEquals("2", reader.currentPage.pageType);
							return;
						}
			}
		// Reached when no item passes the filter or none has a lattice point inside its touchArea.
		throw new AssertionError("no text page on the catalog");
	}
}
