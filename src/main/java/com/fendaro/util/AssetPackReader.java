package com.fendaro.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reader for a pack file: a header (magic number, file count, index offset), then an index mapping
 * each name to its length and offset.
 */
public final class AssetPackReader
{
  public int indexOffset;
  private String tag = "PDResFile";
  /**
   * The first little-endian int must equal this value, or loading fails.
   */
  public int magicNumber = 1346652500;
  public int fileCount = 0;
  public Map fileIndexes = new HashMap();
  /**
   * Tracks the stream position by hand, so every skip is relative to the bytes already consumed.
   */
  int bytesRead = 0;
  Context context;
  String assetPath;
  boolean loaded;

  AssetPackReader(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.assetPath = paramString;
    this.loaded = false;
    this.bytesRead = 0;
  }

  // Skips the given number of bytes, then reads a little-endian 32-bit int
  private int readInt(InputStream paramInputStream, int paramInt)
    throws IOException
  {
    try
    {
      byte[] arrayOfByte = new byte[4];
      long l = paramInputStream.skip(paramInt);
      int i = paramInputStream.read(arrayOfByte);
      // The counter assumes the skip and read both complete; a short read puts it out of step with
      // the stream.
      this.bytesRead += paramInt + 4;
      int j = 0;
      for (int k = 0; k < arrayOfByte.length; k++)
        j += ((arrayOfByte[k] & 0xFF) << k * 8);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return j;
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(localIOException.toString());
    }
  }

  /**
   * Parses the header and index once; readFile calls it only while loaded is false.
   */
  private boolean load()
  {
    InputStream localInputStream = openAsset();
    try
    {
      if (localInputStream == null)
      {
        this.loaded = false;
        Logger.error(this.tag, "is is null");
        return this.loaded;
      }

      if (!readHeader(localInputStream))
      {
        this.loaded = false;
        Logger.error(this.tag, "initHeader failed!");
        return this.loaded;
      }

      Logger.info(this.tag, "initHeader finished!");

      if (!readFileIndex(localInputStream))
      {
        this.loaded = false;
        Logger.error(this.tag, "initFileIndex failed!");
        return this.loaded;
      }
      Logger.info(this.tag, "initFileIndex finished!");
      this.loaded = true;
      localInputStream.close();
    }
    catch (IOException localIOException)
    {
      this.loaded = false;
      Logger.error(this.tag, "read failed!e=" + localIOException.getMessage());
    }
    finally
    {
      try
      {
        if (localInputStream != null)
          localInputStream.close();
      }
      catch (IOException localIOException) {}
    }
    return this.loaded;
  }

  private boolean readHeader(InputStream paramInputStream)
  {
    boolean bool = false;
    try
    {
      int i = readInt(paramInputStream, 0);
      if (i != this.magicNumber)
      {
        Logger.error(this.tag, "magicnum error,file_magicnum=" + i);
        return bool;
      }
      // The count is at absolute offset 36 and the index offset at 40, both reached by skipping
      // from the current position.
      this.fileCount = readInt(paramInputStream, 36 - this.bytesRead);
      this.indexOffset = readInt(paramInputStream, 40 - this.bytesRead);
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!");
      return bool;
    }

    Logger.info(this.tag, "filenum=" + this.fileCount + ",index_offset=" + this.indexOffset);

    bool = true;
    return bool;
  }

  private InputStream openAsset()
  {
    InputStream localInputStream;
    try
    {
      AssetManager localAssetManager = this.context.getResources().getAssets();
      String str = this.assetPath;
      localInputStream = localAssetManager.open(str);
      // Each open starts a fresh stream, so the counter is reset to zero.
      this.bytesRead = 0;
    }
    catch (Exception localException)
    {
      Logger.error(this.tag, this.assetPath + " is null");
      localInputStream = null;
    }
    return localInputStream;
  }

  private String readString(InputStream paramInputStream, int paramInt)
    throws IOException
  {
    try
    {
      byte[] arrayOfByte = new byte[paramInt];
      long l = paramInputStream.skip(0L);
      int i = paramInputStream.read(arrayOfByte);
      this.bytesRead += paramInt + 0;
      // Uses the platform default charset.
      String str = new String(arrayOfByte);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return str;
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(localIOException.toString());
    }
  }

  private boolean readFileIndex(InputStream paramInputStream)
  {
    boolean bool = false;
    try
    {
      // Jumps from the current position to the start of the index.
      long l1 = paramInputStream.skip(this.indexOffset - this.bytesRead);
      // Each entry: name length (1 byte), name, file length, offset
      for (int i = 0; i < this.fileCount; i++)
      {
        // The name length byte is unsigned, 0 to 255.
        String str = readString(paramInputStream, readByte(paramInputStream) & 0xff);
        FileEntry localFileEntry = new FileEntry(this);
        localFileEntry.fileLength = readInt(paramInputStream, 0);
        localFileEntry.offset = readInt(paramInputStream, 0);
        this.fileIndexes.put(str, localFileEntry);
        Logger.info(this.tag, i + ",filename=" + str + ",filelen=" + localFileEntry.fileLength + ",offset=" + localFileEntry.offset);
      }
      return true;
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!");
    }
    return bool;
  }

  private byte readByte(InputStream paramInputStream)
    throws IOException
  {
    try
    {
      byte[] arrayOfByte = new byte[1];
      long l = paramInputStream.skip(0L);
      int i = paramInputStream.read(arrayOfByte);
      this.bytesRead = (1 + this.bytesRead);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return arrayOfByte[0];
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(localIOException.toString());
    }
  }

  /**
   * Opens a fresh stream per file and skips straight to the entry's absolute offset.
   */
  public final byte[] readFile(String paramString)
  {
    if (!this.loaded)
      load();
    InputStream localInputStream = openAsset();
    byte[] arrayOfByte;
    try
    {
      if (localInputStream == null)
      {
        Logger.error(this.tag, "is is null");
        arrayOfByte = null;
      }
      else
      {
        FileEntry localFileEntry = (FileEntry)this.fileIndexes.get(paramString);
        // An unknown name gives a null entry and a NullPointerException, which is not caught here.
        arrayOfByte = new byte[localFileEntry.fileLength];
        long l = localInputStream.skip(localFileEntry.offset);
        // Reads until the array is full; only end-of-stream counts as a failure.
        int i = 0, j = 0;
        while (i < arrayOfByte.length && (j = localInputStream.read(arrayOfByte, i, arrayOfByte.length - i)) != -1)
          i += j;
        if (j == -1)
        {
          Logger.error(this.tag, "read failed! fileindex.offset=" + localFileEntry.offset + ",fileindex.filelen=" + localFileEntry.fileLength);
          arrayOfByte = null;
        }
        else
          localInputStream.close();
      }
    }
    catch (IOException localIOException)
    {
      Logger.error(this.tag, "read failed!e=" + localIOException.getMessage());
      arrayOfByte = null;
    }
    finally
    {
      try
      {
        if (localInputStream != null)
          localInputStream.close();
      }
      catch (IOException localIOException) {}
    }
    return arrayOfByte;
  }
}
