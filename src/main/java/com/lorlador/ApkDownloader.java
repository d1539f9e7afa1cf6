/*
 * Downloads one APK over HTTP into the external storage download folder and keeps a custom
 * progress notification up to date. The constructor builds and posts the notification, finding its
 * layout and view ids by reflection on the host app's R class. download() then streams the file
 * and refreshes progress at most every half second. On success it turns the notification into an
 * install prompt and records the APK's package name against the notification id in the shared
 * pendingInstalls map. On failure the notification links back to the offer activity, carrying the
 * page URL given through setCurrentPageUrl.
 */
package com.lorlador;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

final class ApkDownloader {
  /**
   * Shared by all downloaders: each parsed APK's package name maps to the Integer id of its
   * notification, so InstallShortcutTask can later cancel that notification.
   */
  private static HashMap pendingInstalls = new HashMap();

  /**
   * Incremented once per instance, starting at 0, so each downloader posts under its own
   * notification id.
   */
  private static int notificationCounter;

  /**
   * Incremented on each failure, so failure intents carrying different extras get separate
   * PendingIntents instead of matching an existing one.
   */
  private static int pendingRequestCode = 10000;

  private String downloadDir;

  private String downloadUrl;

  private NotificationManager notificationManager;

  private Notification notification;

  private Context context;

  private int notificationId;

  private String currentPageUrl;

  HttpURLConnection connection;

  /**
   * Refreshed when the transfer starts and on every chunk written.
   */
  long lastActiveTime = System.currentTimeMillis();

  private boolean paused;

  ApkDownloader(Context context, String downloadUrl, String tips, String appName, String description) {
    try {
      this.context = context;
      File sdDir = Environment.getExternalStorageDirectory();
      // Builds <external storage>/download; download() writes the file here.
      downloadDir = sdDir.getParent() + "/" + sdDir.getName() + "/download";
      this.downloadUrl = downloadUrl;

      notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);

      notification = new Notification(android.R.drawable.stat_sys_download,
          tips, 0);
      // Auto-cancel removes the notification once the user taps it.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      // Until the download finishes, tapping the notification reopens the offer activity.
      notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
          LorladorOfferActivity.class), 0);
      notification.contentView = new RemoteViews(context.getPackageName(),
          getResourceId("layout", "download_notification"));
      // The maximum is 100, so every progress value passed to the bar is a percentage.
      notification.contentView.setProgressBar(
          getResourceId("id", "progress_bar"), 100, 0, false);
      notification.contentView.setTextViewText(
          getResourceId("id", "progress_text"), "0%");
      notification.contentView.setTextViewText(getResourceId("id", "title"),
          appName);
      notification.contentView.setTextViewText(
          getResourceId("id", "description"), description);
      notification.contentView.setImageViewResource(
          getResourceId("id", "appIcon"), android.R.drawable.stat_sys_download);

      // The id is taken before the first notify, and every later update reuses it so the same
      // notification is replaced.
      notificationId = notificationCounter++;
      notificationManager.notify(notificationId, notification);
    } catch (Exception e) {
    }
  }

  // Resolves a resource id of the host app by reflection on its R class.
  static int lookupResourceId(Context context, String type, String name) {
    int id = 0;
    try {
      Class<?> c = Class.forName(context.getPackageName() + ".R$" + type);
      Field field = c.getField(name);
      // For a static field, Field.get ignores its argument. The value is converted through its
      // string form, and any failure, such as a missing R class or field, leaves the id at 0.
      id = Integer.parseInt(field.get(field.getName()).toString());
    } catch (Exception e) {
    }
    return id;
  }

  /**
   * Same reflection lookup as lookupResourceId, but it uses this downloader's context. It returns
   * 0 when the resource can't be found.
   */
  private int getResourceId(String type, String name) {
    int id = 0;
    try {
      Class<?> c = Class.forName(context.getPackageName() + ".R$" + type);
      Field field = c.getField(name);
      id = Integer.parseInt(field.get(field.getName()).toString());
    } catch (Exception e) {
    }
    return id;
  }

  /**
   * Returns the shared map itself, not a copy.
   */
  public synchronized static HashMap getPendingInstalls() {
    return pendingInstalls;
  }

  /**
   * Blocks the calling thread for the whole transfer. It returns true only after the stream has
   * been read to the end and the notification has switched to install mode. Any exception returns
   * false after the notification is marked as interrupted. The file is saved as savefileName
   * inside downloadDir.
   */
  final boolean download(String savefileName) {
    boolean result;
    try {
      FileOutputStream output;

      connection = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(5 * 1000);
      // Asks for identity encoding so that getContentLength gives the raw byte count used for the
      // percentage.
      connection.setRequestProperty("Accept-Encoding", "identity");

      connection.connect();
      InputStream input = connection.getInputStream();
      notificationManager.notify(notificationId, notification);

      byte[] buffer = new byte[4096];
      int len = 0;
      int downloadSize = 0;
      long lastUpdateTime = 0;

      // This is -1 when the server sends no length, and the progress then stays at 0% for the
      // whole loop.
      int fileSize = connection.getContentLength();
      // Creates the download directory under the mounted storage path before the output file is
      // opened.
      File file = new File(StorageUtil.getMountedStoragePath() + "/download");
      if (!file.exists())
        file.mkdirs();

      file = new File(downloadDir, savefileName);
      output = new FileOutputStream(file);
      lastActiveTime = System.currentTimeMillis();
      notification.contentView.setTextViewText(
          getResourceId("id", "description"), "正在下载");
      notificationManager.notify(notificationId, notification);
      long lastNotifyTime = System.currentTimeMillis();
      // read returns -1 at the end of the stream, which ends the loop.
      while ((len = input.read(buffer)) > 0) {
        lastUpdateTime = lastActiveTime = System.currentTimeMillis();
        output.write(buffer, 0, len);
        downloadSize += len;
        // Example: 1,048,576 of 4,194,304 bytes gives 25. Float arithmetic keeps downloadSize *
        // 100 from overflowing int for files larger than about 21 MB.
        int progress = fileSize > 0 ? (int) (downloadSize * 100.0f / fileSize) : 0;
        long currentTime = lastUpdateTime;
        // Updates the notification at most once every 500 ms. The final 100% state is set after
        // the loop whatever the last update showed.
        if ((currentTime - lastNotifyTime) > 500) {
          notification.contentView.setProgressBar(
              getResourceId("id", "progress_bar"), 100, progress, false);
          notification.contentView.setTextViewText(
              getResourceId("id", "progress_text"), progress + "%");
          notificationManager.notify(notificationId, notification);
          lastNotifyTime = currentTime;
        }
      }
      input.close();
      output.close();
      Thread.sleep(200);
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setAction(Intent.ACTION_VIEW);
      // ACTION_VIEW on a file Uri with the APK MIME type opens the system package installer when
      // the notification is tapped.
      intent.setDataAndType(Uri.fromFile(file),
          "application/vnd.android.package-archive");
      notification.contentIntent = PendingIntent.getActivity(context, 0,
          intent, 0);
      notification.contentView.setTextViewText(
          getResourceId("id", "description"), "点击安装！");
      notification.contentView.setProgressBar(
          getResourceId("id", "progress_bar"), 100, 100, false);
      notification.contentView.setTextViewText(
          getResourceId("id", "progress_text"), "100%");
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.icon = android.R.drawable.stat_sys_download_done;
      notificationManager.notify(notificationId, notification);

      HashMap apkInfo = new HashMap();
      // Reads the downloaded archive to get its package name. The result is null when the file
      // isn't a valid APK, and then nothing is recorded in pendingInstalls.
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
      if (packageInfo != null) {
        apkInfo.put("packageName", packageInfo.applicationInfo.packageName);
        apkInfo.put("versionName", packageInfo.versionName);
        apkInfo.put("versionCode", String.valueOf(packageInfo.versionCode));
      } else {
        apkInfo = null;
      }
      if (apkInfo != null)
        getPendingInstalls().put((String) apkInfo.get("packageName"), notificationId);
      result = true;

    } catch (Exception exception) {
      notification.contentView.setTextViewText(
          getResourceId("id", "description"), "下载中断");
      // After a failure, tapping the notification reopens the offer activity with currentPageUrl
      // in its extras.
      Intent link = new Intent(context, LorladorOfferActivity.class);
      Bundle extras = new Bundle();
      extras.putString("currentPageUrl", currentPageUrl);
      link.putExtras(extras);
      notification.contentIntent = PendingIntent.getActivity(context,
          pendingRequestCode++, link, 0);
      notificationManager.notify(notificationId, notification);
      result = false;
    }
    return result;
  }

  /**
   * Must be called before download() for a failure notification to carry the page URL; otherwise
   * the extra is null.
   */
  public final void setCurrentPageUrl(String currentPageUrl) {
    this.currentPageUrl = currentPageUrl;
  }
}
