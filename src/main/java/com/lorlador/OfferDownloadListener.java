/*
 * Handles download requests from the offer page's WebView. Each request URL is parsed into an
 * OfferInfo. If the offer's package isn't installed, the offer is queued once per ad id with a new
 * ApkDownloader, for the help service to download. If the package is installed, the app is
 * launched. When the package was recorded before, the offer is also added once to the launched
 * list so its usage can be tracked. The first request also starts the help service.
 */
package com.lorlador;

import android.content.Intent;
import android.webkit.DownloadListener;

import java.util.Iterator;

final class OfferDownloadListener implements DownloadListener {
  final LorladorOfferActivity activity;

  OfferDownloadListener(LorladorOfferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    try {
      String path = StorageUtil.getMountedStoragePath();
      // Without mounted external storage there is nowhere to save the APK, so only a toast is
      // shown.
      if (path == null) {
        LorladorOfferActivity.showToast("无SD卡！");
      } else {
        // The flag is checked and then set, so later requests skip starting the service again.
        if (!LorladorOfferActivity.isFinished()) {
          LorladorOfferActivity.markFinished();
          activity.startService(new Intent(activity, LorladorSdk.serviceClass));
        }
        OfferInfo info = LorladorOfferActivity.parseOfferInfo(url);
        String pkg = info.packageName;
        String adId = info.adId;
        Intent launchIntent = LorladorOfferActivity.sActivity.getPackageManager()
            .getLaunchIntentForPackage(pkg);
        if (launchIntent == null) {
          // Duplicates are detected by ad id, not package name: a second request for the same ad
          // only shows a toast.
          if (LorladorOfferHelpService.pendingPackages.contains(adId)) {
            LorladorOfferActivity.showToast(info.adName + " 已加入下载任务中或已下载完成！");
          } else {
            LorladorOfferHelpService.pendingPackages.add(adId);
            LorladorOfferActivity.showToast(info.adName + "已加入下载队列...请稍候...");
            HttpHelper.recordPackage(info.packageName);
            // The downloader's constructor already posts a preparing notification. The transfer
            // itself starts later, when the offer is taken from downloadQueue.
            info.downloader = new ApkDownloader(activity, info.downloadUrl,
                info.adName + ",准备下载!", info.adName, "准备下载! ");
            // Saves the current page so that a failed download's notification can return to it.
            info.downloader.setCurrentPageUrl(activity.webView.getUrl());
            LorladorOfferHelpService.downloadQueue.add(info);
          }
        } else if (HttpHelper.getRecordedPackages().contains(pkg)) {
          // The launch time starts the window that RunningTaskChecker uses to expire a tracked
          // offer.
          info.launchTime = System.currentTimeMillis();
          Iterator iterator = LorladorOfferHelpService.launchedOffers.iterator();
          int count = 0;
          while (iterator.hasNext()) {
            if (((OfferInfo) iterator.next()).packageName.equals(info.packageName)) {
              count++;
            }
          }
          // Adds the offer only when no launched offer has the same package, so launching it again
          // doesn't track it twice.
          if (count <= 0) {
            LorladorOfferHelpService.launchedOffers.add(info);
            HttpHelper.recordPackage(info.packageName);
          }
          LorladorOfferActivity.sActivity.startActivity(launchIntent);
        } else {
          // An installed package that was never recorded is launched without any tracking.
          LorladorOfferActivity.sActivity.startActivity(launchIntent);
        }
      }
    } catch (Exception e) {
    }
  }
}
