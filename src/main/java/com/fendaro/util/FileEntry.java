/*
 * One pack index record: an entry's byte length and absolute offset, filled by
 * AssetPackReader.readFileIndex.
 */
package com.fendaro.util;

public final class FileEntry
{
  int fileLength;
  int offset;
  final AssetPackReader reader;

  public FileEntry(AssetPackReader reader)
  {
    this.reader = reader;
  }
}
