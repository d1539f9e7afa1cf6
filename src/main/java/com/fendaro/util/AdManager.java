/*
 * Puts a header view at the top of an activity, and an ad layout too when allowed. initialize must
 * run first: it reads the version name and stored flags from the "LCONF" preferences, builds the
 * header and calls showAdIfAllowed. The ad shows when the stored adshow flag is 1, or when an
 * online "ad_version" value is non-empty and differs from the installed version. That second case
 * also stores adshow=1, so later launches skip the online check. reshowAd adds the views again,
 * and destroy clears the ad manager and recycles the header bitmap.
 */
package com.fendaro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoManager;

public final class AdManager {
    Activity activity;

    final String adKey = "YOUR_ADMOGO_APP_KEY";
    /**
     * 1 means the ad may show; it is loaded from the adshow preference, which defaults to 0.
     */
    int adShowState;
    HeaderView adContainer;

    boolean adCreated = false;
    boolean closeAdByMoney = false;
    String versionName;

    AdMogoLayout adLayout;
    FrameLayout.LayoutParams layoutParams = null;
    /**
     * Shared with AdListener; a value of 5 or more keeps the ad from being created.
     */
    static int clickCount = 0;
    boolean adDisabled = false;

    private void showAdIfAllowed() {
        // The header is added before any check, so it appears even when the ad is held back.
        this.activity.addContentView(this.adContainer, this.layoutParams);
        if (this.adDisabled) {
            Logger.info("MyAD", "flag = true, not show");
            return;
        }
        if (this.closeAdByMoney) {
            Logger.info("MyAD", "closeadbymoney = true, not show");
            return;
        }
        if (clickCount >= 5) {
            Logger.info("MyAD", "clicknum =" + clickCount
                    + ", MAXCLICK=5, not show");
            return;
        }

        if (this.adShowState == 1) {
            Logger.info("MyAD", "showad = 1, will show");
            createAdLayout();
        } else {
            String version = com.analytics.agent.AnalyticsAgent.getConfigParams(this.activity, "ad_version");
            // An empty online value means no ad for now.
            if ("".equals(version)) {
                Logger.info("MyAD", "ad_version is null, not show");
                return;
            }
            // An online value equal to the installed version means no ad. Any other value turns
            // the ad on and stores that: installed 1.2 with online 1.3 shows the ad and saves
            // adshow=1.
            if (version.equals(this.versionName)) {
                Logger.info("MyAD", "ad_version=" + version + ",version="
                        + this.versionName + ", not show");
                return;
            }
            Logger.info("MyAD", "ad_version=" + version + ",version="
                    + this.versionName + ", will show");
            SharedPreferences.Editor editor = this.activity.getSharedPreferences(
                    "LCONF", Context.MODE_PRIVATE).edit();
            editor.putInt("adshow", 1);
            this.adShowState = 1;
            editor.commit();
            Logger.info("setCONF", "adshow=1");

            createAdLayout();
        }
    }

    private void createAdLayout() {
        // adCreated lets only one layout be built and one listener be attached, however often this
        // runs.
        if (!this.adCreated) {
            this.adCreated = true;
            this.adLayout = new AdMogoLayout(this.activity, this.adKey);
            Logger.info("MyAD", "new adMogoLayoutCode....");
            this.adLayout.setAdMogoListener(new AdListener(this));
            this.activity.addContentView(this.adLayout, this.layoutParams);
            com.analytics.agent.AnalyticsAgent.getConfigParams(this.activity,"closeadmoney");
        }
    }

    /**
     * The layout is hidden, not removed, and adCreated stays true, so reshowAd adds the hidden
     * layout back.
     */
    public final void closeAd() {
        Logger.info("MyAD", "CloseadOnce");
        if (this.adLayout != null)
            this.adLayout.setVisibility(View.GONE);
    }

    public final void initialize(Activity activity) {
        this.activity = activity;
        try {
            String packageName = this.activity.getPackageName();
            PackageManager pm = this.activity.getPackageManager();
            this.versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both views share these parameters: full width, height fitted to content.
        this.layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParams.topMargin = 0;
        // Both views are pinned to the top of the screen.
        this.layoutParams.gravity = Gravity.TOP;

        SharedPreferences settings = this.activity.getSharedPreferences(
                "LCONF", Context.MODE_PRIVATE);
        // Missing preferences read as adshow 0 and closeadbymoney false.
        this.adShowState = settings.getInt("adshow", 0);

        this.closeAdByMoney = settings.getBoolean("closeadbymoney", false);

        Logger.info("getCONF", "adshow=" + this.adShowState);
        Logger.info("getCONF", "closeadbymoney=" + this.closeAdByMoney);

        this.adContainer = new HeaderView(activity);
        showAdIfAllowed();
    }

    public final void reshowAd() {
        // Without a built ad, this reruns all checks, which also add the header again; otherwise
        // both existing views are added again.
        if (!this.adCreated) {
            showAdIfAllowed();
        } else {
            this.activity.addContentView(this.adContainer, this.layoutParams);
            this.activity.addContentView(this.adLayout, this.layoutParams);
        }
    }

    public final void destroy() {
        AdMogoManager.clear();
        this.adContainer.releaseHeader();
    }
}
