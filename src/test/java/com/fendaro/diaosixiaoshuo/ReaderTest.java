/*
 * Robolectric tests of the reader on a 480x800 mdpi screen with native graphics: catalog taps open
 * pages, list rows size by their icons, text pages wrap and move along their previous/next chain,
 * back and home manage the history, and a bookmark reopens a page at its scroll. Each test starts
 * the app fresh through AppStart at the catalog page index2.txt, and helpers turn design units
 * into pixels and place taps from the catalog layout.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendaro.util.AppUtils;
import com.fendaro.util.DisplayConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The reader as the launcher starts it, driven by taps, keys and the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	EbookActivity reader;

	@Before
	public void start() throws Exception {
		// The screen metrics are computed once per process; this test's screen may differ.
		DisplayConfig.screenReady = false;
		reader = AppStart.start();
		// Every test counts on starting at the catalog.
		assertEquals("index2.txt", reader.currentPage.pageFile);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at x, y in design units (480x800) on the view. */
	void tap(View v, int x, int y) {
		int px = AppUtils.toPixelX(x), py = AppUtils.toPixelY(y);
		// Down and up at the same point with no move, so the view sees a tap rather than a scroll.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		idle();
	}

	/** Draws the catalog (which places its touch areas) and taps item j of section i. */
	void tapItem(int i, int j) {
		idle();
		GridPageView grid = (GridPageView) reader.scrollView.getChildAt(0);
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		// The first section's top in design units: 20, then the title image's height, then 40.
		int y = 20 + AppUtils.toDipY(grid.titleImage.getHeight()) + 40;
		for (int s = 0; s < i; s++)
			y += ((((GridSection) grid.sections.get(s)).items.size() - 1) / 4 + 1) * 122 + 40;
		// Four columns 99 apart from 54, tapped 30 into the item; e.g. j = 5 is column 1, row 1: x
		// = 99+54+30 = 183, y = top+122+30.
		tap(grid, j % 4 * 99 + 54 + 30, y + j / 4 * 122 + 30);
	}

	/** Toolbar buttons: 0 home, 1 back, 2 bookmark, 3 previous, 4 next. */
	void tapButton(int b) {
		// Buttons are 96 wide, so b*96+48 is a button's centre; e.g. next (4) is at x 432, y 50.
		tap(reader.pageNavigator, b * 96 + 48, 50);
	}

	TextView textView() {
		ViewGroup table = (ViewGroup) reader.scrollView.getChildAt(0);
		// The text is the first child of the table's last row, so this works with or without the
		// picture row above it.
		return (TextView) ((ViewGroup) table.getChildAt(table.getChildCount() - 1)).getChildAt(0);
	}

	String text() {
		return textView().getText().toString();
	}

	void key(int action) {
		// Goes through the activity's dispatch as a real key would; down and up are sent by
		// separate calls.
		reader.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void catalogItemsOpenTheirPages() {
		// Item 3 opens page3.txt; goHome returns to the catalog before item 1 opens page1.txt, a
		// text page (pageType "2").
		tapItem(0, 3);
		assertEquals("page3.txt", reader.currentPage.pageFile);
		reader.goHome();
		tapItem(0, 1);
		assertEquals("page1.txt", reader.currentPage.pageFile);
		assertEquals("2", reader.currentPage.pageType);
	}

	@Test
	public void listRowsShowTheirIconsAndOpenTheirPages() {
		tapItem(0, 0);
		assertEquals("list.txt", reader.currentPage.pageFile);
		idle();
		assertEquals(4, reader.listView.getChildCount());
		// rows with an icon are 92 high, the third has none and is 62
		assertEquals(AppUtils.toPixelY(92), reader.listView.getChildAt(0).getHeight());
		assertEquals(AppUtils.toPixelY(62), reader.listView.getChildAt(2).getHeight());
		// Tapping the short third row opens page3.txt.
		tap(reader.listView.getChildAt(2), 200, 30);
		assertEquals("page3.txt", reader.currentPage.pageFile);
		assertTrue(text().startsWith("第三章 远行\n"));
	}

	@Test
	public void textPagesShowTheirLinesAndMoveAlongTheChain() {
		tapItem(0, 1);
		String page1 = text();
		assertTrue(page1.startsWith("第一章 雨夜\n"));
		assertTrue(page1.contains("（第一章完）") && !page1.contains("第二章"));
		// the picture row above the text, on the first page only
		assertEquals(2, ((ViewGroup) reader.scrollView.getChildAt(0)).getChildCount());
		// wrapped by autoSplit: no line wider than 430
		TextView tv = textView();
		// More than 12 lines shows the wrapping really split the text.
		assertTrue(page1.split("\n").length > 12);
		for (String line : page1.split("\n"))
			assertTrue(line, tv.getPaint().measureText(line) <= AppUtils.toPixelX(430));

		tapButton(3);
		// Previous on the first page toasts and stays put.
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		assertEquals("page1.txt", reader.currentPage.pageFile);
		tapButton(4);
		assertEquals("page2.txt", reader.currentPage.pageFile);
		assertTrue(text().startsWith("第二章 来信\n") && text().contains("（第二章完）"));
		// Later pages have only the text row, without the picture row.
		assertEquals(1, ((ViewGroup) reader.scrollView.getChildAt(0)).getChildCount());
		tapButton(4);
		assertTrue(text().startsWith("第三章 远行\n") && text().contains("（全书完）") && !text().contains("番外"));
		tapButton(4);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals("page3.txt", reader.currentPage.pageFile);
		tapButton(3);
		assertEquals("page2.txt", reader.currentPage.pageFile);
		// an empty lastpage / nextpage, as "nextpage=" gives (a new string, as parsing makes), is the
		// first / last page too
		reader.pageNavigator.setPageUrls(new String(""), new String(""));
		// Reset, so the next assertions cannot see an earlier toast.
		ShadowToast.reset();
		tapButton(4);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		tapButton(3);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		assertEquals("page2.txt", reader.currentPage.pageFile);
	}

	@Test
	public void backReturnsToThePageBeforeAtItsScroll() {
		// Scrolls the catalog before leaving, so the return can be checked against 50.
		reader.scrollView.scrollTo(0, 50);
		assertEquals(50, reader.scrollView.getScrollY());
		tapItem(0, 0);
		tap(reader.listView.getChildAt(0), 200, 40);
		assertEquals("page1.txt", reader.currentPage.pageFile);
		// Toolbar back goes one step; the back key then returns to the catalog, and once the
		// history is empty a further back press finishes the activity.
		tapButton(1);
		assertEquals("list.txt", reader.currentPage.pageFile);
		// Down then up make one key press.
		key(KeyEvent.ACTION_DOWN);
		key(KeyEvent.ACTION_UP);
		assertEquals("index2.txt", reader.currentPage.pageFile);
		assertEquals(50, reader.scrollView.getScrollY());
		assertTrue(reader.history.empty());
		assertFalse(reader.isFinishing());
		key(KeyEvent.ACTION_DOWN);
		key(KeyEvent.ACTION_UP);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void homeEmptiesTheHistory() {
		tapItem(0, 0);
		tap(reader.listView.getChildAt(1), 200, 40);
		// Catalog to list to page leaves two history entries, which home clears.
		assertEquals(2, reader.history.size());
		tapButton(0);
		assertEquals("index2.txt", reader.currentPage.pageFile);
		assertTrue(reader.history.empty());
	}

	@Test
	public void bookmarkReopensThePageAtItsScroll() {
		// Menu item 0 opens the bookmark; with none saved it only toasts.
		shadowOf(reader).clickMenuItem(0);
		assertEquals("当前没有书签", ShadowToast.getTextOfLatestToast());
		// Catalog item 2 of section 1 also opens the bookmark; without one it stays on the
		// catalog.
		tapItem(1, 2);
		assertEquals("当前没有书签", ShadowToast.getTextOfLatestToast());
		assertEquals("index2.txt", reader.currentPage.pageFile);

		tapItem(0, 2);
		idle();
		reader.scrollView.scrollTo(0, 120);
		assertEquals(120, reader.scrollView.getScrollY());
		// The bookmark button saves page2.txt at scroll 120.
		tapButton(2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已经将该位置加到书签"));
		tapButton(0);
		tapItem(1, 2);
		assertEquals("page2.txt", reader.currentPage.pageFile);
		assertEquals(120, reader.scrollView.getScrollY());
		// opened as a step forward: Back returns to the catalog
		assertTrue(reader.goBack());
		assertEquals("index2.txt", reader.currentPage.pageFile);
		// The menu path reopens the same page at the same scroll.
		shadowOf(reader).clickMenuItem(0);
		idle();
		assertEquals("page2.txt", reader.currentPage.pageFile);
		assertEquals(120, reader.scrollView.getScrollY());
	}

	@Test
	public void menuExitFinishes() {
		// Menu item 1 exits.
		shadowOf(reader).clickMenuItem(1);
		assertTrue(reader.isFinishing());
	}
}
