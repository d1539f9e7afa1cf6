/*
 * Static helpers that convert between design units and screen pixels with DisplayConfig's scale
 * factors, read the app's version name and manifest meta-data through PackageManager, wrap text to
 * a pixel width, and load key=value lines from a text asset. The methods do not depend on each
 * other. The pixel conversions need DisplayConfig's scales set first, and parseConfig reads its
 * text through the AssetLoader singleton.
 */
package com.fendaro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import java.util.Map;

public final class AppUtils
{
  public static int toPixelX(int x)
  {
    // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: with
    // widthScale 1.5, x = 3 gives 4.5 + 0.5 = 5.0, so 5.
    return (int)(x * DisplayConfig.widthScale + 0.5F);
  }

  public static String getVersionName(Context context)
  {
    try
  {
	    String packageName = context.getPackageName();
	    PackageManager pm = context.getPackageManager();
	    return pm.getPackageInfo(packageName, 0).versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static String getMetaString(Context context, String key)
  {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo appInfo = null;
    try
    {
      appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // If the package lookup failed, appInfo is null and this throws.
    String value = appInfo.metaData.getString(key);
    // A meta-data value written as a number is not returned by getString, so the int form is tried
    // next; an absent key then yields "0", because getInt defaults to 0.
    if (value == null)
    {
      value = String.valueOf(appInfo.metaData.getInt(key));
    }
    if (value != null)
      return value;
    return "";
  }

  // Inserts line breaks so that no line is wider than the given width
  public static String autoSplit(String text, Paint paint, float maxWidth)
  {
    int length = text.length();
    float textWidth = paint.measureText(text);
    Logger.info("autoSplit", "textWidth=" + textWidth);

    // Text that already fits, including a width exactly equal to maxWidth, is returned unchanged
    // with no line breaks added.
    if (!(textWidth <= maxWidth))
    {
    Logger.info("autoSplit", "width=" + maxWidth);

    int lineStart = 0;
    
    int end = 1;
    String result = "";

    // lineStart is the first character of the current line and end is the exclusive end of the
    // measured segment, grown by one character per pass.
    while (lineStart < length)
    { 
      if (text.charAt(end - 1) == '\n')
      {
        result = result + text.subSequence(lineStart, end);
        lineStart = end;
      } 
      
      // Once the segment exceeds the width, it is flushed without the character that overflowed,
      // which starts the next line.
      if (paint.measureText(text, lineStart, end) > maxWidth)
      {
        result = result + text.subSequence(lineStart, end - 1) + "\n";
        lineStart = end - 1;
      } 
      
      // The last segment is appended with a trailing newline, so a split result ends in "\n" while
      // unchanged text does not.
      if (end == length)
      {
        result = result + text.subSequence(lineStart, end) + "\n";
        break;
      } 
      
    end++;
    
    }
    return result;
    }
    
    return text;
  }

  public static void parseConfig(Context context, String fileName, Map config)
  {
    // Lines without "=" are skipped, a later duplicate key replaces the earlier one, and trimming
    // also drops a trailing "\r" from CRLF files.
    String[] lines = AssetLoader.getInstance().readText(context, fileName).split("\n");
    if (lines.length > 0)
    {
      for (int i = 0; i < lines.length; i++)
      {
        // Split at the first "=" only, so a value may itself hold "=".
        String[] keyValue = lines[i].split("=", 2);
        if (keyValue.length > 1)
        {
          config.put(keyValue[0].trim(), keyValue[1].trim());
        }
      }
    }
  }

  public static int toPixelY(int y)
  {
    return (int)(y * DisplayConfig.heightScale + 0.5F);
  }

  public static int getMetaInt(Context context, String key)
  {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo appInfo = null;
    try
    {
      appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // An absent or non-int key returns getInt's default of 0.
    return appInfo.metaData.getInt(key);
  }

  public static int toDipY(int pixelY)
  {
    // Inverse of toPixelY with the same rounding: with heightScale 2.0, pixelY 7 gives 3.5 + 0.5 =
    // 4.0, so 4.
    return (int)(pixelY / DisplayConfig.heightScale + 0.5F);
  }
}
