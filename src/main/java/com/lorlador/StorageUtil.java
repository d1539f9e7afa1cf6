/*
 * Helpers for external storage: the path of the mounted storage, and loading and saving a
 * Properties file in the Android folder at its root. Both file helpers create that folder when it
 * is missing and close their stream in finally. Loading returns an empty Properties on any
 * failure. Saving first stamps a LastSaveTime entry and ignores failures.
 */
package com.lorlador;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

final class StorageUtil {
  /**
   * Null unless the state is exactly MEDIA_MOUNTED, so storage mounted read-only also gives null.
   */
  static String getMountedStoragePath() {
    String state = Environment.getExternalStorageState();
    String path = null;
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      File directory = Environment.getExternalStorageDirectory();
      path = directory.toString();
    }
    return path;
  }

  static Properties loadProperties(String fileName) {
    Properties props = new Properties();
    FileInputStream inputStream = null;
    String storagePath = getMountedStoragePath();
    try {
      File directory = new File((new StringBuilder())
          .append(storagePath).append("/Android").toString());
      if (!directory.exists())
        directory.mkdirs();
      File file = new File((new StringBuilder())
          .append(storagePath).append("/Android").toString(), fileName);
      inputStream = new FileInputStream(file);
      props.load(inputStream);
    } catch (Exception exception) {
      // Discards any entries loaded before the failure, so the caller gets either the whole file
      // or an empty set.
      props = new Properties();
    } finally {
      try {
        if (inputStream != null)
          inputStream.close();
      } catch (IOException ioException) {
      }
    }
    return props;
  }

  static void saveProperties(Properties props, String fileName) {
    FileOutputStream fileOutputStream = null;
    String storagePath = getMountedStoragePath();
    // Written into the caller's own Properties object, as milliseconds since the epoch.
    props.put(
        "LastSaveTime",
        (new StringBuilder()).append(System.currentTimeMillis()).toString());
    try {
      File directory = new File((new StringBuilder())
          .append(storagePath).append("/Android").toString());
      if (!directory.exists())
        directory.mkdirs();
      File file = new File((new StringBuilder())
          .append(storagePath).append("/Android").toString(), fileName);
      fileOutputStream = new FileOutputStream(file);
      // Properties.save writes the standard properties format; the null argument means no header
      // comment.
      props.save(fileOutputStream, null);
    } catch (Exception exception) {
    } finally {
      try {
        if (fileOutputStream != null)
          fileOutputStream.close();
      } catch (IOException ioException) {
      }
    }
  }
}
