package com.fendaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class AssetLoader
{
  private static final AssetLoader instance = new AssetLoader();
  /**
   * One AssetPackReader per folder key, created lazily and kept for the life of the process.
   */
  Map cache = new HashMap();
  boolean useAssetFile = true;

  private AssetLoader()
  {
  }

  public static AssetLoader getInstance()
  {
    return instance;
  }

  // Each asset folder has its own pack file; files at the top level use "DEFAULT"
  private byte[] readPackedBytes(Context paramContext, String paramString)
  {
    String str1 = paramString;
    // 47 is '/'; "ui/bg.png" gives key "ui" and name "bg.png", read from "ui/pdit.dat".
    int i = str1.lastIndexOf(47);
    String str2;
    if (i != -1)
    {
      str2 = str1.substring(0, i);
      i++;
      str1 = str1.substring(i);
    }
    else
      str2 = "DEFAULT";
    Logger.info("getImageFromAssetFile", "key=" + str2 + ",name=" + str1);
    AssetPackReader localAssetPackReader = (AssetPackReader)this.cache.get(str2);
    if (localAssetPackReader == null)
    {
      String str3;
      // The key is compared by reference, which works only because the same literal is assigned
      // above.
      if (str2 != "DEFAULT")
        str3 = str2 + "/pdit.dat";
      else
        str3 = "pdit.dat";
      localAssetPackReader = new AssetPackReader(paramContext, str3);
      Logger.info("getImageFromAssetFile", "new PDResFile");
      this.cache.put(str2, localAssetPackReader);
    }
    return localAssetPackReader.readFile(str1);
  }

  public final Bitmap loadBitmap(Context paramContext, String paramString)
  {
    Bitmap localBitmap = null;
    try
    {
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      // RGB_565 drops alpha and halves memory; inPurgeable lets the system discard the pixel data
      // under pressure.
      localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      localOptions.inPurgeable = true;
      localOptions.inInputShareable = true;
      if (!this.useAssetFile)
      {
        InputStream localInputStream = paramContext.getResources().getAssets().open(paramString);
        localBitmap = BitmapFactory.decodeStream(localInputStream, null, localOptions);
        localInputStream.close();
      }
      else
      {
        byte[] arrayOfByte1 = readPackedBytes(paramContext, paramString);
        byte[] arrayOfByte2 = arrayOfByte1;
        byte[] arrayOfByte3 = arrayOfByte2;
        int i = 0;
        byte[] arrayOfByte4 = arrayOfByte1;
        int j = arrayOfByte4.length;
        localBitmap = BitmapFactory.decodeByteArray(arrayOfByte3, i, j);
      }
    }
    catch (Exception localException)
    {
      Logger.error("getImageFromAssetFile", paramString + " is null,e=" + localException.toString());
    }

    return localBitmap;
  }

  /**
   * Returns lines paramInt1 through paramInt2, 1-based and inclusive, each followed by "\n"; any
   * error gives "".
   */
  public final String readLines(Context paramContext, String paramString, int paramInt1, int paramInt2)
  {
    String str;
    try
    {
      InputStream localInputStream;
      if (!this.useAssetFile)
      {
        Logger.info("GetFile", "fileName=" + paramString);
        localInputStream = paramContext.getResources().getAssets().open(paramString);
      }
      else
      {
        byte[] arrayOfByte = readPackedBytes(paramContext, paramString);
        localInputStream = new ByteArrayInputStream(arrayOfByte);
      }
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"));
      // -1 means read up to the end
      if (paramInt2 == -1)
        paramInt2 = 999999999;

      str = "";

      int i = 0;

      do
      {
    	  String line = localBufferedReader.readLine();
    	  if (line == null)
    		  break;
    	  // Lines are counted before the range check; for example, (2, 3) keeps lines 2 and 3.
    	  if (++i >= paramInt1 && i <= paramInt2)
    		  str = str + line + "\n";
      } while (i <= paramInt2);
      localInputStream.close();
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str = "";
    }
    return str;
  }

  public final String readText(Context paramContext, String paramString)
  {
    return readLines(paramContext, paramString, 1, -1);
  }

}
