/*
 * Tests the asset layer that reader pages are built from. It covers AssetPackReader's index over
 * pdit.dat, AssetLoader's inclusive line ranges and its per-folder pack cache,
 * AppUtils.parseConfig on key=value pages, AppUtils.autoSplit's wrapping to a pixel width, and
 * ButtonSprite hit tests under DisplayConfig scales. The AssetLoader singleton is shared, so the
 * test that puts a pack into its cache removes it in a finally block. The scale test saves and
 * restores the static scales.
 */
package com.fendaro.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules the reader's pages rest on: the asset packs, line ranges, page files, wrapping, hits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderRulesTest {
	Context ctx = RuntimeEnvironment.getApplication();
	AssetLoader loader = AssetLoader.getInstance();

	@Test
	public void packIndexLocatesEveryFile() {
		AssetPackReader pack = new AssetPackReader(ctx, "pdit.dat");
		String book = new String(pack.readFile("book.txt"), UTF_8);
		assertEquals(7, pack.fileCount);
		assertTrue(book.startsWith("第一章 雨夜\n") && book.endsWith("（番外完）\n"));
		// each file is read from a fresh stream at its own offset
		assertEquals("type=0", new String(pack.readFile("index2.txt"), UTF_8).split("\n")[0]);
		// Files start at offset 44 and lie back to back, so adding every entry's length to 44 must
		// give indexOffset exactly.
		assertEquals(44, ((FileEntry) pack.fileIndexes.get("index2.txt")).offset);
		int end = 44;
		for (Object e : pack.fileIndexes.values())
			end += ((FileEntry) e).fileLength;
		assertEquals(pack.indexOffset, end);
		// a name with a folder is read from that folder's pack
		Bitmap next = loader.loadBitmap(ctx, "image/nextpage_up.png");
		assertEquals(96, next.getWidth());
		assertEquals(100, next.getHeight());
	}

	@Test
	public void readLinesKeepsTheInclusiveRange() {
		String[] lines = loader.readText(ctx, "book.txt").split("\n");
		assertEquals(42, lines.length);
		assertEquals(lines[1] + "\n" + lines[2] + "\n", loader.readLines(ctx, "book.txt", 2, 3));
		// An end of -1 reads to the last line; with 42 lines, starting at 42 gives only the last
		// one.
		assertEquals(lines[41] + "\n", loader.readLines(ctx, "book.txt", 42, -1));
		assertEquals(lines[40] + "\n" + lines[41] + "\n", loader.readLines(ctx, "book.txt", 41, 99));
		// A start after the end and a missing file both give an empty string, not an exception.
		assertEquals("", loader.readLines(ctx, "book.txt", 5, 4));
		assertEquals("", loader.readLines(ctx, "nothing.txt", 1, -1));
	}

	@Test
	public void parseConfigReadsKeyValueLines() {
		Map conf = new HashMap();
		AppUtils.parseConfig(ctx, "page2.txt", conf);
		assertEquals(6, conf.size());
		assertEquals("book.txt", conf.get("txt"));
		assertEquals("13", conf.get("fromline"));
		assertEquals("page3.txt", conf.get("nextpage"));
		// Parsing book.txt into the same map leaves six entries, so book.txt adds no new key.
		AppUtils.parseConfig(ctx, "book.txt", conf);
		assertEquals(6, conf.size());
		// a file of one line is read too: here the first line of index2.txt, "type=0"
		AssetPackReader pack = new AssetPackReader(ctx, "pdit.dat");
		pack.readFile("index2.txt");
		// A FileEntry of length 6 at index2.txt's offset covers exactly the six characters
		// "type=0".
		FileEntry one = new FileEntry(pack);
		one.offset = ((FileEntry) pack.fileIndexes.get("index2.txt")).offset;
		one.fileLength = 6;
		pack.fileIndexes.put("one.txt", one);
		// Registering the pack under "t" makes the folder in "t/one.txt" select it, as a folder
		// name selects its pack.
		loader.cache.put("t", pack);
		try {
			// readText ends even a last line with a newline, so a one-line file still reads as
			// "type=0\n".
			assertEquals("type=0\n", loader.readText(ctx, "t/one.txt"));
			AppUtils.parseConfig(ctx, "t/one.txt", conf);
			// The size stays six while "type" now reads "0", so page2.txt already had a "type" key
			// and it is overwritten.
			assertEquals(6, conf.size());
			assertEquals("0", conf.get("type"));
		} finally {
			loader.cache.remove("t");
		}
	}

	@Test
	public void autoSplitBreaksOnlyPastTheWidth() {
		Paint paint = new Paint();
		paint.setTextSize(22);
		// Text narrower than 430 pixels at size 22 comes back unchanged, with no newline added.
		assertEquals("第一章 雨夜", AppUtils.autoSplit("第一章 雨夜", paint, 430));
		String text = loader.readLines(ctx, "book.txt", 1, 3);
		String[] out = AppUtils.autoSplit(text, paint, 430).split("\n");
		// Joining the output lines gives the input without its newlines, so autoSplit loses no
		// other character.
		assertEquals(text.replace("\n", ""), String.join("", out));
		assertEquals("第一章 雨夜", out[0]);
		// More than three output lines for three input lines shows that at least one input line
		// was wrapped.
		assertTrue(out.length > 3);
		int at = 0;
		for (String line : out) {
			// at moves just past each output line in the input; searching from the previous end
			// keeps repeated text matched in order.
			at = text.indexOf(line, at) + line.length();
			assertTrue(line, paint.measureText(line) <= 430);
			// a line ends where the text's own line ends, or where its next character would overrun
			assertTrue(line, text.charAt(at) == '\n' || paint.measureText(line + text.charAt(at)) > 430);
		}
	}

	@Test
	public void buttonHitsItsScaledImageEdgesIncluded() {
		// The scales are statics shared by every test, so they are saved here and restored in
		// finally.
		float w = DisplayConfig.widthScale, h = DisplayConfig.heightScale;
		DisplayConfig.widthScale = 1.5f;
		DisplayConfig.heightScale = 2f;
		try {
			// At (10,20) with scales 1.5 and 2, the 80×90 bitmap spans x 15 (10×1.5) to 95 (15+80)
			// and y 40 (20×2) to 130 (40+90), so the position is scaled and the size added as is.
			ButtonSprite item = new ButtonSprite(Bitmap.createBitmap(80, 90, Bitmap.Config.ARGB_8888));
			item.setPosition(10, 20);
			assertTrue(item.contains(15, 40) && item.contains(95, 130));
			// One pixel past each edge misses, so both ends of each range count as hits.
			assertFalse(item.contains(14, 40) || item.contains(15, 39) || item.contains(96, 130) || item.contains(95, 131));
			BitmapLoader.getInstance().setContext(ctx);
			// The sprite's left edge lands at 144, which is 96 × 1.5; its hit box runs to 288 and
			// 200, with both ends included.
			ButtonSprite back = new ButtonSprite("image/back_up.png", "image/back_down.png", "image/back_down.png", 96);
			assertTrue(back.contains(144, 0) && back.contains(288, 200));
			assertFalse(back.contains(143, 0) || back.contains(289, 0) || back.contains(144, 201));
		} finally {
			DisplayConfig.widthScale = w;
			DisplayConfig.heightScale = h;
		}
	}
}
