package com.fendaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Loads packed asset bitmaps and rescales them to the current display scale.
 */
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

  public static void recycleBitmap(Bitmap paramBitmap)
  {
    if ((paramBitmap != null) && (!paramBitmap.isRecycled()))
      paramBitmap.recycle();
  }

  /**
   * Returns null when the asset cannot be decoded.
   */
  public final Bitmap loadBitmap(String paramString)
  {
    Bitmap localBitmap1 = AssetLoader.getInstance().loadBitmap(this.context, paramString);
    if (localBitmap1 == null)
      localBitmap1 = null;
    else if ((DisplayConfig.heightScale != 1.0F) || (DisplayConfig.widthScale != 1.0F))
    {
      Matrix localMatrix = new Matrix();
      int width = localBitmap1.getWidth();
      int height = localBitmap1.getHeight();
      localMatrix.postScale(DisplayConfig.widthScale, DisplayConfig.heightScale);
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, width, height, localMatrix, true);
      localBitmap1.recycle();
      // The copy is immutable ARGB_4444, which halves memory compared with ARGB_8888.
      localBitmap1 = localBitmap2.copy(Bitmap.Config.ARGB_4444, false);
      localBitmap2.recycle();
    }
    return localBitmap1;
  }

  /**
   * The target size is given in design units and converted to pixels; for example, 100 at
   * widthScale 1.5 gives 150 pixels.
   */
  public final Bitmap loadBitmapScaled(String paramString, int paramInt1, int paramInt2)
  {
    int i = AppUtils.toPixelX(paramInt1);
    int j = AppUtils.toPixelY(paramInt2);
    Bitmap localBitmap1 = AssetLoader.getInstance().loadBitmap(this.context, paramString);
    if (localBitmap1 == null)
      localBitmap1 = null;
    else
    {
      float f1 = i * 1.0F / localBitmap1.getWidth();
      float f2 = j * 1.0F / localBitmap1.getHeight();
      // When the bitmap is already at the target size, it is returned as decoded.
      if ((f1 != 1.0F) || (f2 != 1.0F))
      {
        Matrix localMatrix = new Matrix();
        int width = localBitmap1.getWidth();
        int height = localBitmap1.getHeight();
        localMatrix.postScale(f1, f2);
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, width, height, localMatrix, true);
        localBitmap1.recycle();
        localBitmap1 = localBitmap2.copy(Bitmap.Config.ARGB_4444, false);
        localBitmap2.recycle();
      }
    }
    return localBitmap1;
  }

  public final void setContext(Context paramContext)
  {
    this.context = paramContext;
  }
}
