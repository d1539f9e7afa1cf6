/*
 * Draws the header.jpg bitmap at the view's origin through ScaledCanvas. AdManager puts this view
 * at the top of the screen and calls releaseHeader in destroy to recycle the bitmap. After that
 * the view must not be drawn, since Android rejects drawing a recycled bitmap.
 */
package com.fendaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

final class HeaderView extends View {
	Bitmap headerBitmap;
	private Context context = null;

	public HeaderView(Context context) {
		super(context);
		this.context = context;
		this.headerBitmap = BitmapLoader.getInstance().loadBitmap(
				"image/header.jpg");
	}

	public final void releaseHeader() {
		BitmapLoader.getInstance().recycleBitmap(this.headerBitmap);
	}

	protected final void onDraw(Canvas canvas) {
		ScaledCanvas c = new ScaledCanvas(canvas);
		c.drawBitmap(this.headerBitmap, 0.0F, 0.0F, null);
		super.onDraw(canvas);
	}
}
