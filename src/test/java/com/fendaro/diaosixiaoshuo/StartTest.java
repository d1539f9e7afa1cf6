package com.fendaro.diaosixiaoshuo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesTheReaderOnTheHomeCatalog() throws Exception {
		EbookActivity reader = AppStart.start();
		assertEquals("index2.txt", reader.currentPage.pageFile);
		assertEquals("0", reader.currentPage.pageType);
	}
}
