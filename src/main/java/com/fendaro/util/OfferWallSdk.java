/*
 * Singleton that sets up the OfferWallLauncher offer wall for an activity. init records the
 * activity and app version, reads the "show_ow" preference, creates the launcher, attaches an
 * OfferWallEventListener to its static wall and resets it. show needs init first, since offerWall
 * is null until then.
 */
package com.fendaro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridatra.offerwall.OfferWallLauncher;

public final class OfferWallSdk
{
  private static final OfferWallSdk instance = new OfferWallSdk();
  Activity activity;
  String versionName;
  public OfferWallLauncher offerWall = null;
  boolean showOfferWall = false;

  private OfferWallSdk()
  {
  }

  public static OfferWallSdk getInstance()
  {
    return instance;
  }

  public final void init(Activity activity)
  {
    this.activity = activity;
    try
    {
      String packageName = this.activity.getPackageName();
      // A failed lookup is only logged and leaves versionName null.
      this.versionName = this.activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.showOfferWall = this.activity.getSharedPreferences("LCONF", Context.MODE_PRIVATE).getBoolean("show_ow", false);
    this.showOfferWall = true;
    Log.i("getCONF", "show_ow=" + this.showOfferWall);
    this.offerWall = OfferWallLauncher.create(this.activity);
    // The listener goes on the static wall field, not on the instance returned by create.
    OfferWallLauncher.wall.listener = new OfferWallEventListener(this);
    OfferWallLauncher.reset();
  }

  public final void show()
  {
    this.offerWall.openOfferWall();
  }
}
