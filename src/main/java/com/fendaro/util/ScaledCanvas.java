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

  public ScaledCanvas(Canvas paramCanvas)
  {
    this.canvas = paramCanvas;
  }

  public final void drawBitmap(Bitmap paramBitmap, float paramFloat1, float paramFloat2, Paint paramPaint)
  {
    this.canvas.drawBitmap(paramBitmap, DisplayConfig.widthScale * paramFloat1, DisplayConfig.heightScale * paramFloat2, paramPaint);
  }

  /**
   * Draws at the Paint's text size times the width scale; the Paint's own size is put back after.
   */
  public final void drawText(String paramString, int paramInt1, int paramInt2, Paint paramPaint)
  {
    float f = paramPaint.getTextSize();
    paramPaint.setTextSize(f * DisplayConfig.widthScale);
    this.canvas.drawText(paramString, paramInt1 * DisplayConfig.widthScale, paramInt2 * DisplayConfig.heightScale, paramPaint);
    paramPaint.setTextSize(f);
  }
}
