/*
 * Process-wide singleton that loads bitmaps and text from the app's assets. Paths are opened
 * directly, or, when useAssetFile is set (the default), looked up in pack files read by
 * AssetPackReader. A path's folder selects the pack, and one reader per folder is kept in cache,
 * so each pack's reader is created once and reused. Text is decoded as UTF-8, line by line.
 */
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
   * Maps a folder key, or "DEFAULT", to its AssetPackReader; filled lazily by readPackedBytes.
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
  private byte[] readPackedBytes(Context context, String path)
  {
    String name = path;
    // 47 is the char code of '/'. Only the last slash splits, so "ui/menu/bg.png" gives key
    // "ui/menu" and name "bg.png".
    int slashIndex = name.lastIndexOf(47);
    String key;
    if (slashIndex != -1)
    {
      key = name.substring(0, slashIndex);
      slashIndex++;
      name = name.substring(slashIndex);
    }
    else
      key = "DEFAULT";
    Logger.info("getImageFromAssetFile", "key=" + key + ",name=" + name);
    AssetPackReader reader = (AssetPackReader)this.cache.get(key);
    if (reader == null)
    {
      String packPath;
      if (key != "DEFAULT")
        packPath = key + "/pdit.dat";
      else
        packPath = "pdit.dat";
      reader = new AssetPackReader(context, packPath);
      Logger.info("getImageFromAssetFile", "new PDResFile");
      this.cache.put(key, reader);
    }
    return reader.readFile(name);
  }

  public final Bitmap loadBitmap(Context context, String path)
  {
    Bitmap bitmap = null;
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // These options reach only decodeStream; the pack branch below decodes with default options.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      if (!this.useAssetFile)
      {
        InputStream input = context.getResources().getAssets().open(path);
        bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
      }
      else
      {
        // If the pack read yields null data, data.length throws here, and the catch below turns
        // that into a null return.
        byte[] data = readPackedBytes(context, path);
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
    }
    catch (Exception e)
    {
      Logger.error("getImageFromAssetFile", path + " is null,e=" + e.toString());
    }

    return bitmap;
  }

  /**
   * Returns lines firstLine through lastLine, 1-based and inclusive, each followed by "\n"; any
   * error gives "".
   */
  public final String readLines(Context context, String fileName, int firstLine, int lastLine)
  {
    String text;
    try
    {
      InputStream input;
      if (!this.useAssetFile)
      {
        Logger.info("GetFile", "fileName=" + fileName);
        input = context.getResources().getAssets().open(fileName);
      }
      else
      {
        input = new ByteArrayInputStream(readPackedBytes(context, fileName));
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
      // -1 means read up to the end
      if (lastLine == -1)
        lastLine = 999999999;

      text = "";

      int lineNumber = 0;

      do
      {
    	  String line = reader.readLine();
    	  if (line == null)
    		  break;
    	  if (++lineNumber >= firstLine && lineNumber <= lastLine)
    		  text = text + line + "\n";
      } while (lineNumber <= lastLine);
      input.close();
      return text;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      text = "";
    }
    return text;
  }

  public final String readText(Context context, String fileName)
  {
    return readLines(context, fileName, 1, -1);
  }

}
