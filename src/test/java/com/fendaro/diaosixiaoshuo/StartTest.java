/*
 * Drives the app under Robolectric to check two start-up rules: the launcher path ends in the
 * reader showing the home catalog page, and the channel gate opens only after online configuration
 * gives a version value under the channel's key. AppStart launches the app and follows the splash
 * into the reader. ChannelConfig's opened state is read after each refreshOpenCode call.
 */
package com.fendaro.diaosixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fendaro.util.ChannelConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesTheReaderOnTheHomeCatalog() throws Exception {
		EbookActivity reader = AppStart.start();
		// index2.txt is the home catalog's page file, and type "0" matches its first line,
		// "type=0", which ReaderRulesTest reads.
		assertEquals("index2.txt", reader.currentPage.pageFile);
		assertEquals("0", reader.currentPage.pageType);
	}

	@Test
	public void anotherChannelOpensOnlyOnceTheOnlineVersionDiffers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The channel name "default" goes into the installed package's meta-data before init runs,
		// so the key the online value must use is "default_ver".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "default");
		ChannelConfig.init(app);
		ChannelConfig.refreshOpenCode(app);
		assertFalse(ChannelConfig.isOpened());
		// The new value takes effect only through the refreshOpenCode call that follows; isOpened
		// is not checked before that call.
		AppStart.onlineConfig("default_ver=0.9\n");
		ChannelConfig.refreshOpenCode(app);
		assertTrue(ChannelConfig.isOpened());
		// stored, so the next launch starts open
		assertEquals(1, app.getSharedPreferences("USER", 0).getInt("opencode", 0));
	}
}
