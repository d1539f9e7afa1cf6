/*
 * Forwards ApkInstallListener callbacks to a LorladorOfferActivity: launch requests go to the
 * activity's launchIntent, and a ready APK goes with its offer to the activity's static install
 * prompt.
 */
package com.lorlador;

import android.content.Intent;

import java.io.File;

final class ActivityInstallListener implements ApkInstallListener {
  final LorladorOfferActivity activity;

  ActivityInstallListener(LorladorOfferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLaunchIntent(Intent intent) {
    activity.launchIntent(intent);
  }

  @Override
  public final void onApkReady(File apkFile, OfferInfo offerInfo) {
    LorladorOfferActivity.promptAndInstallApk(activity, apkFile, offerInfo);
  }
}
