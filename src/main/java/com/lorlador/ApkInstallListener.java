/*
 * Callbacks for an offer's APK becoming ready to install and for an intent that should be
 * launched.
 */
package com.lorlador;

import android.content.Intent;

import java.io.File;

interface ApkInstallListener {
  void onApkReady(File apkFile, OfferInfo offerInfo);

  void onLaunchIntent(Intent intent);
}
