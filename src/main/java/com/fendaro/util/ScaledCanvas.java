package com.fendaro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Wraps a Canvas so that callers draw in design coordinates, scaled by DisplayConfig.
 */
public final class ScaledCanvas
{
  public Canvas canvas;

  public ScaledCanvas()
  {
  }

  public ScaledCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  public final void drawBitmap(Bitmap bitmap, float x, float y, Paint paint)
  {
    this.canvas.drawBitmap(bitmap, DisplayConfig.widthScale * x, DisplayConfig.heightScale * y, paint);
  }

  /**
   * Draws at the Paint's text size times the width scale; the Paint's own size is put back after.
   */
  public final void drawText(String text, int x, int y, Paint paint)
  {
    float textSize = paint.getTextSize();
    paint.setTextSize(textSize * DisplayConfig.widthScale);
    this.canvas.drawText(text, x * DisplayConfig.widthScale, y * DisplayConfig.heightScale, paint);
    paint.setTextSize(textSize);
  }
}
