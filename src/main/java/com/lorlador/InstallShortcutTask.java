/*
 * Timer task run for an installed offer. If the host app holds the launcher's install-shortcut
 * permission and the offer asks for one, it creates a home screen shortcut for the offer's
 * package. It then cancels the download notification recorded for that package and passes the
 * launch intent to the activity's result listener.
 */
package com.lorlador;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.TimerTask;

final class InstallShortcutTask extends TimerTask {
  final LorladorOfferHelpService service;
  private final Intent launchIntent;
  private final OfferInfo offer;

  InstallShortcutTask(LorladorOfferHelpService service, OfferInfo offer, Intent launchIntent) {
    this.service = service;
    this.offer = offer;
    this.launchIntent = launchIntent;
  }

  @Override
  public final void run() {
    try {
      PackageManager pm = service.getPackageManager();
      int result = pm.checkPermission("com.android.launcher.permission.INSTALL_SHORTCUT",
          service.getPackageName());
      // addShortcut is a string flag, and only the exact text "true" enables it. Exceptions here
      // are swallowed, so the cleanup below still runs.
      if (result == PackageManager.PERMISSION_GRANTED
          && offer.addShortcut.equals("true")) {
        LorladorOfferHelpService.createShortcut(service, offer.packageName);
      }
    } catch (Exception e) {
    }

    // Null when no notification was recorded, for example when the downloaded archive couldn't be
    // parsed.
    Integer notifId = (Integer) ApkDownloader.getPendingInstalls().get(offer.packageName);
    if (notifId != null) {
      NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.cancel(notifId.intValue());
    }
    LorladorOfferActivity.getResultListener().onLaunchIntent(launchIntent);
  }
}
