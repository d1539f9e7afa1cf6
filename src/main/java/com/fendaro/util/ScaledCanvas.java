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
   * Each call multiplies the Paint's text size in place, so reusing one Paint compounds the scale.
   */
  public final void drawText(String paramString, int paramInt1, int paramInt2, Paint paramPaint)
  {
    paramPaint.setTextSize(paramPaint.getTextSize() * DisplayConfig.widthScale);
    this.canvas.drawText(paramString, paramInt1 * DisplayConfig.widthScale, paramInt2 * DisplayConfig.heightScale, paramPaint);
  }
}
