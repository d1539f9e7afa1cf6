/*
 * Reads one pack file from the app's assets. The header is checked against magicNumber and gives
 * the entry count and the offset of a name index. The index maps each name to a FileEntry holding
 * a length and an absolute byte offset. load parses header and index into fileIndexes, and
 * readFile reopens the asset for every request, skips to the entry's offset and reads its bytes.
 * Integers are little-endian 32-bit, and bytesRead tracks the stream position during load so skips
 * can be computed from absolute offsets.
 */
package com.fendaro.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AssetPackReader
{
  /**
   * Absolute byte offset of the name index within the pack, read from the header at byte 40.
   */
  public int indexOffset;
  private String tag = "PDResFile";
  public int magicNumber = 1346652500;
  public int fileCount = 0;
  public Map fileIndexes = new HashMap();
  /**
   * Bytes consumed from the stream opened by openAsset; reset to 0 on each open and used to turn
   * absolute offsets into skip counts.
   */
  int bytesRead = 0;
  Context context;
  String assetPath;
  boolean loaded;

  AssetPackReader(Context context, String assetPath)
  {
    this.context = context;
    this.assetPath = assetPath;
    this.loaded = false;
    this.bytesRead = 0;
  }

  // Skips the given number of bytes, then reads a little-endian 32-bit int
  private int readInt(InputStream input, int skipCount)
    throws IOException
  {
    try
    {
      byte[] bytes = new byte[4];
      input.skip(skipCount);
      input.read(bytes);
      this.bytesRead += skipCount + 4;
      int value = 0;
      for (int k = 0; k < bytes.length; k++)
        value += ((bytes[k] & 0xFF) << k * 8);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return value;
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(e.toString());
    }
  }

  private boolean load()
  {
    InputStream input = openAsset();
    try
    {
      if (input == null)
      {
        this.loaded = false;
        Logger.error(this.tag, "is is null");
        return this.loaded;
      }

      if (!readHeader(input))
      {
        this.loaded = false;
        Logger.error(this.tag, "initHeader failed!");
        return this.loaded;
      }

      Logger.info(this.tag, "initHeader finished!");

      if (!readFileIndex(input))
      {
        this.loaded = false;
        Logger.error(this.tag, "initFileIndex failed!");
        return this.loaded;
      }
      Logger.info(this.tag, "initFileIndex finished!");
      this.loaded = true;
      input.close();
    }
    catch (IOException e)
    {
      this.loaded = false;
      Logger.error(this.tag, "read failed!e=" + e.getMessage());
    }
    finally
    {
      // Closing in finally covers every path, including the early failure returns above.
      try
      {
        if (input != null)
          input.close();
      }
      catch (IOException e) {}
    }
    return this.loaded;
  }

  private boolean readHeader(InputStream input)
  {
    boolean success = false;
    try
    {
      int magic = readInt(input, 0);
      if (magic != this.magicNumber)
      {
        Logger.error(this.tag, "magicnum error,file_magicnum=" + magic);
        return success;
      }
      // After the 4-byte magic, bytesRead is 4, so this skips 32 bytes to reach the count at byte
      // 36; bytesRead is then 40, so the next read skips 0 to reach the index offset.
      this.fileCount = readInt(input, 36 - this.bytesRead);
      this.indexOffset = readInt(input, 40 - this.bytesRead);
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!");
      return success;
    }

    Logger.info(this.tag, "filenum=" + this.fileCount + ",index_offset=" + this.indexOffset);

    success = true;
    return success;
  }

  private InputStream openAsset()
  {
    InputStream input;
    try
    {
      input = this.context.getResources().getAssets().open(this.assetPath);
      this.bytesRead = 0;
    }
    catch (Exception e)
    {
      Logger.error(this.tag, this.assetPath + " is null");
      input = null;
    }
    return input;
  }

  private String readString(InputStream input, int length)
    throws IOException
  {
    try
    {
      byte[] bytes = new byte[length];
      input.skip(0L);
      input.read(bytes);
      this.bytesRead += length + 0;
      String text = new String(bytes);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return text;
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(e.toString());
    }
  }

  private boolean readFileIndex(InputStream input)
  {
    boolean success = false;
    try
    {
      // readHeader leaves bytesRead at 44, so this skip lands on the absolute index offset.
      input.skip(this.indexOffset - this.bytesRead);
      // Each entry: name length (1 byte), name, file length, offset
      for (int i = 0; i < this.fileCount; i++)
      {
        // The name length byte is unsigned, 0 to 255.
        String name = readString(input, readByte(input) & 0xff);
        FileEntry entry = new FileEntry(this);
        entry.fileLength = readInt(input, 0);
        entry.offset = readInt(input, 0);
        this.fileIndexes.put(name, entry);
        Logger.info(this.tag, i + ",filename=" + name + ",filelen=" + entry.fileLength + ",offset=" + entry.offset);
      }
      return true;
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!");
    }
    return success;
  }

  private byte readByte(InputStream input)
    throws IOException
  {
    try
    {
      byte[] bytes = new byte[1];
      input.skip(0L);
      input.read(bytes);
      this.bytesRead = (1 + this.bytesRead);
      Logger.info(this.tag, "haveread_len=" + this.bytesRead);
      return bytes[0];
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!");
      throw new IOException(e.toString());
    }
  }

  public final byte[] readFile(String name)
  {
    // The index is parsed on first use, and a failed load is tried again on the next call.
    if (!this.loaded)
      load();
    InputStream input = openAsset();
    byte[] data;
    try
    {
      if (input == null)
      {
        Logger.error(this.tag, "is is null");
        data = null;
      }
      else
      {
        FileEntry entry = (FileEntry)this.fileIndexes.get(name);
        data = new byte[entry.fileLength];
        // entry.offset is counted from the start of the pack, which matches the freshly opened
        // stream.
        input.skip(entry.offset);
        // Reads until the array is full; only end-of-stream counts as a failure.
        int filled = 0, count = 0;
        // read may return fewer bytes than asked, so filling resumes at filled: a 10-byte entry
        // read as 6 bytes, then 4, ends with filled 10 and count 4.
        while (filled < data.length && (count = input.read(data, filled, data.length - filled)) != -1)
          filled += count;
        // count is -1 only if the stream ended before the array filled. An entry of length 0 skips
        // the loop and returns an empty array.
        if (count == -1)
        {
          Logger.error(this.tag, "read failed! fileindex.offset=" + entry.offset + ",fileindex.filelen=" + entry.fileLength);
          data = null;
        }
        else
          input.close();
      }
    }
    catch (IOException e)
    {
      Logger.error(this.tag, "read failed!e=" + e.getMessage());
      data = null;
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
      }
      catch (IOException e) {}
    }
    return data;
  }
}
