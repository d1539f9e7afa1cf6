/*
 * Singleton that loads images through AssetLoader with the Context given to setContext, so
 * setContext must come first. Images are then rescaled by DisplayConfig's global factors or to a
 * target size given in design units. A scaled result is an immutable ARGB_4444 copy, and the
 * intermediate bitmaps are recycled.
 */
package com.fendaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapLoader
{
  private static final BitmapLoader instance = new BitmapLoader();
  Context context;

  private BitmapLoader()
  {
  }

  public static BitmapLoader getInstance()
  {
    return instance;
  }

  public static void recycleBitmap(Bitmap bitmap)
  {
    if ((bitmap != null) && (!bitmap.isRecycled()))
      bitmap.recycle();
  }

  public final Bitmap loadBitmap(String path)
  {
    Bitmap bitmap = AssetLoader.getInstance().loadBitmap(this.context, path);
    if (bitmap == null)
      bitmap = null;
    else if ((DisplayConfig.heightScale != 1.0F) || (DisplayConfig.widthScale != 1.0F))
    {
      Matrix matrix = new Matrix();
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      matrix.postScale(DisplayConfig.widthScale, DisplayConfig.heightScale);
      Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
      bitmap.recycle();
      // The copy is immutable ARGB_4444, which halves memory compared with ARGB_8888.
      bitmap = scaled.copy(Bitmap.Config.ARGB_4444, false);
      scaled.recycle();
    }
    return bitmap;
  }

  public final Bitmap loadBitmapScaled(String path, int designWidth, int designHeight)
  {
    int targetWidth = AppUtils.toPixelX(designWidth);
    int targetHeight = AppUtils.toPixelY(designHeight);
    Bitmap bitmap = AssetLoader.getInstance().loadBitmap(this.context, path);
    if (bitmap == null)
      bitmap = null;
    else
    {
      // Example: a 100-pixel-wide image with designWidth 100 and widthScale 1.5 gets a targetWidth
      // of 150 and a scaleX of 1.5.
      float scaleX = targetWidth * 1.0F / bitmap.getWidth();
      float scaleY = targetHeight * 1.0F / bitmap.getHeight();
      if ((scaleX != 1.0F) || (scaleY != 1.0F))
      {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();
        bitmap = scaled.copy(Bitmap.Config.ARGB_4444, false);
        scaled.recycle();
      }
    }
    return bitmap;
  }

  public final void setContext(Context context)
  {
    this.context = context;
  }
}
