/*
 * Checks OfferWall.getOfferStatus on the shared OfferWall singleton by setting its balance and
 * consumed fields directly and reading the code returned. It returns 2 when consumed, -1 when the
 * balance is -1, 1 at or above the threshold and 0 below it, with a prompt dialog for 0. The
 * threshold is the static openMoneyThreshold, which online configuration can change. For that
 * reason @After puts back -1, false and 108 for every test that shares the singleton.
 */
package com.fendaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fendaro.diaosixiaoshuo.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** getOfferStatus: consumed, not loaded, below and at the threshold, and the online "openmoney" threshold. */
@RunWith(RobolectricTestRunner.class)
public class OfferStatusTest {
	OfferWall wall = OfferWall.getInstance();

	@After
	public void restore() {
		wall.balance = -1L;
		wall.consumed = false;
		OfferWall.openMoneyThreshold = 108;
	}

	int status(long balance) {
		wall.balance = balance;
		int status = wall.getOfferStatus();
		// Idling the main looper lets a dialog posted by getOfferStatus appear before the caller
		// looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return status;
	}

	@Test
	public void statusFollowsTheBalanceAndThreshold() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wall.context = activity;
		wall.handler = new PointsHandler(wall);
		wall.consumed = true;
		assertEquals(2, status(-1));
		wall.consumed = false;
		assertEquals(-1, status(-1));
		// A balance of exactly 108 passes, and no dialog has been shown yet at this point.
		assertEquals(1, status(108));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, status(107));
		assertEquals("你当前积分为107，必须超过108积分才能打开游戏，现在去获取积分？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// "openmoney=200" raises the static threshold, so 150, which would pass at 108, now gives
		// 0.
		AppStart.onlineConfig("openmoney=200\n");
		assertEquals(0, status(150));
		assertEquals(200, OfferWall.openMoneyThreshold);
	}
}
