/*
 * Holds the process-wide channel, app version and open flag. init reads the channel from manifest
 * meta-data. For channels ending in "kkow" or "pandaow" it sets openCode to 1; otherwise it loads
 * the stored value from the "USER" preferences. refreshOpenCode may later switch the flag on from
 * an online parameter named after the channel and store it. isOpened reports whether openCode is
 * 1.
 */
package com.fendaro.util;

import android.content.Context;

public final class  ChannelConfig {
    public static String channel = "";
    public static int openCode = 0;
    public static String appVersion = "";

    public static void init(Context activity) {
        // An online config update is requested before any of the values are read.
        com.analytics.agent.AnalyticsAgent.updateOnlineConfig(activity);
        channel = AppUtils.getMetaString(activity,"UMENG_CHANNEL");
        if(channel.endsWith("kkow") || channel.endsWith("pandaow")){
             openCode = 1;

        } else {

            PrefsStore pfs = new PrefsStore();
            openCode = pfs.getInt(activity,"USER","opencode");
        }

        appVersion = AppUtils.getVersionName(activity);
        Logger.info("InitParams","get opencode " + openCode   +",UMENG_CHANNEL "+channel);
    }

    public static boolean isOpened() {
        if (openCode == 1) {
            return true;
        }
        return false;

    }

    /**
     * 在线参数中本渠道的版本号与当前版本不同时，开启并保存 opencode
     * @param ctx
     */
    public static void refreshOpenCode(Context ctx){
        String key = null;
        // This runs only while the flag is 0, so once it is 1 it is never switched back here.
        if (openCode == 0) {

            boolean hidstate = false;
            String hid_version = null;
            // Channel "abc" gives the key "abc_ver". An empty value changes nothing, a value equal
            // to appVersion keeps 0, and any other value sets 1 and stores it.
            key = channel + "_ver";
            hid_version = com.analytics.agent.AnalyticsAgent.getConfigParams(ctx, key);
            if (!"".equals(hid_version)) {
                if (hid_version.equals(appVersion)) {
                    hidstate = false;
                } else {
                    hidstate = true;
                }
            }

            if (hidstate) {
                openCode = 1;
                PrefsStore pfs = new PrefsStore();
                pfs.putInt(ctx, "USER", "opencode", openCode);
                Logger.info("CheckParams","save opencode " + openCode);

            } else {
                Logger.info("CheckParams","hid_version= " + hid_version + ",packversion=" + appVersion);
            }


        } //openCode == 0
    }


}
