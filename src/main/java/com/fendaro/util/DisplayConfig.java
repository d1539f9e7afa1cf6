/*
 * Process-wide display and build settings. initScreenMetrics measures the screen once, stores its
 * short and long sides, and derives scale factors against a 480 by 800 design. It also records the
 * version name, the channel meta-data and the PANDAID meta-data. Later calls return at once, since
 * screenReady is then true.
 */
package com.fendaro.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public final class DisplayConfig {

	/**
	 * SplashThread reads this value: 0 polls the offer wall, 1 opens the reader directly, and
	 * anything else asks for a refresh.
	 */
	public static int accessLevel = 1;
	public static int pandaMode = 0;
	public static String userTitle = "高级用户";
	public static String deviceInfo = "";
	public static int screenShortSide = 480;
	public static int screenLongSide = 800;
	public static boolean screenReady = false;
	public static float densityScale = 1;
	public static float widthScale = 1;
	public static float heightScale = 1;
	public static float textScale = 1;
	public static String channelCode = "";
	public static int pandaId = 0;
	public static boolean featureEnabled = true;
	public static boolean debugEnabled = true;

	public static void initScreenMetrics(Activity activity) {
		if(!DisplayConfig.screenReady) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		Logger.info("PandaUtil","手机屏幕分辨率:" + dm.widthPixels
				+ "*" + dm.heightPixels);
		int tmp;
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		// 交换后 h 为短边，w 为长边
		if (dm.widthPixels > dm.heightPixels) {
			Logger.info("PandaUtil","switch:" + h + "*" + w);
		} else {
			tmp = h;
			h = w;
			w = tmp;
		}
		DisplayConfig.screenShortSide = h;
		DisplayConfig.screenLongSide = w;
		
		if(!DisplayConfig.screenReady)
		{
		    Logger.info("PandaUtil","wfactor=" + DisplayConfig.widthScale);
		    Logger.info("PandaUtil","hfactor=" + DisplayConfig.heightScale);

			// For a 720 by 1280 portrait screen, h is 720 and w is 1280. That gives widthScale
			// 1.5, heightScale 1.6 and textScale (720/1280)/0.6 = 0.9375.
			DisplayConfig.widthScale = (float) h / 480.0F;
			DisplayConfig.heightScale = (float) w / 800.0F;
			
			DisplayConfig.textScale = 1.0F * ((float) h / (float) w) /0.6F;
			DisplayConfig.screenReady = true;
			Logger.info("PandaUtil","wfactor=" + DisplayConfig.widthScale);
			Logger.info("PandaUtil","hfactor=" + DisplayConfig.heightScale);
			Logger.info("PandaUtil","zfactor=" + DisplayConfig.textScale);
		}
		DisplayConfig.deviceInfo = AppUtils.getVersionName(activity);
		
		DisplayConfig.channelCode = AppUtils.getMetaString(activity,"UMENG_CHANNEL")	;
		
		pandaId = AppUtils.getMetaInt(activity,"PANDAID");

	}//screenreday
	}

}
