package com.fendaro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import java.util.Map;

public final class AppUtils
{
  public static int toPixelX(int paramInt)
  {
    // Adding 0.5 rounds non-negative values: 10 at scale 1.25 gives 12.5, which becomes 13.
    return (int)(paramInt * DisplayConfig.widthScale + 0.5F);
  }

  public static String getVersionName(Context paramContext)
  {
    try
  {
	    String str = paramContext.getPackageName();
	    PackageManager pm = paramContext.getPackageManager();
	    String ver = pm.getPackageInfo(str, 0).versionName;
	    return ver;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }

  /**
   * A missing string value falls back to the int value, which is 0 when absent, so a missing key
   * gives "0".
   */
  public static String getMetaString(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ApplicationInfo localApplicationInfo = null;
    try
    {
      String str = paramContext.getPackageName();
      localApplicationInfo = localPackageManager.getApplicationInfo(str, 128);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    // If the package lookup failed, localApplicationInfo is null and this throws.
    String s1 = localApplicationInfo.metaData.getString(paramString);
    if (s1 == null)
    {
      int i = localApplicationInfo.metaData.getInt(paramString);
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(i));
      s1 = localStringBuilder.toString();
    }
    if (s1 != null)
      return s1;
    return "";
  }

  // Inserts line breaks so that no line is wider than the given width
  public static String autoSplit(String paramString, Paint paramPaint, float paramFloat)
  {
    int j = paramString.length();
    float f1 = paramPaint.measureText(paramString);
    Logger.info("autoSplit", "textWidth=" + f1);

    if (!(f1 <= paramFloat))
    {
    Logger.info("autoSplit", "width=" + paramFloat);

    int i = 0;
    
    int k = 1;
    String str1 = "";

    while (i < j)
    { 
      // Checks the character just added; an explicit newline flushes the line and restarts
      // measurement.
      char str5 = paramString.charAt(k - 1);
      if (str5 == '\n')
      {
        String str6 = (String)paramString.subSequence(i, k);
        str1 = str1 + str6;
        i = k;
      } 
      
      float f2 = paramPaint.measureText(paramString, i, k);
      // Once the segment exceeds the width, it is flushed without the character that overflowed,
      // which starts the next line.
      if (f2 > paramFloat)
      {
        String str8 = (String)paramString.subSequence(i, k - 1);
        str1 = str1 + str8 + "\n";
        i = k - 1;
      } 
      
      if (k == j)
      {
        String str10 = (String)paramString.subSequence(i, k);
        str1 = str1 + str10 + "\n";
        break;
      } 
      
    k++;
    
    }
    paramString = str1;
    return paramString;
    }
    
    return paramString;
  }

  /**
   * Reads key=value lines into the map; lines without "=" are ignored.
   */
  public static void parseConfig(Context paramContext, String paramString, Map paramMap)
  {
    String[] arrayOfString = AssetLoader.getInstance().readText(paramContext, paramString).split("\n");
    if (arrayOfString.length > 0)
    {
      for (int i = 0; i < arrayOfString.length; i++)
      {
        // Split at the first "=" only, so a value may itself hold "=".
        String[] keyValue = arrayOfString[i].split("=", 2);
        if (keyValue.length > 1)
        {
          String str5 = keyValue[0].trim();
          StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(str5));
          String str6 = localStringBuilder1.toString();
          String str7 = keyValue[1].trim();
          StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(str7));
          String str8 = localStringBuilder2.toString();
          paramMap.put(str6, str8);
        }
      }
    }
  }

  public static int toPixelY(int paramInt)
  {
    return (int)(paramInt * DisplayConfig.heightScale + 0.5F);
  }

  public static int getMetaInt(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ApplicationInfo localApplicationInfo = null;
    try
    {
      String str = paramContext.getPackageName();
      localApplicationInfo = localPackageManager.getApplicationInfo(str, 128);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return localApplicationInfo.metaData.getInt(paramString);
  }

  /**
   * Inverse of toPixelY; a heightScale of 0 would divide by zero.
   */
  public static int toDipY(int paramInt)
  {
    return (int)(paramInt / DisplayConfig.heightScale + 0.5F);
  }
}
