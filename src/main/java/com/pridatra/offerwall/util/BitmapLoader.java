/*
 * Makes a greyscale copy by drawing the bitmap through a colour filter whose matrix has saturation
 * 0; the copy is ARGB_8888 whatever the source's config, and the source is left unchanged.
 */
package com.pridatra.offerwall.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class BitmapLoader {

	/**
	 * 未安装的游戏显示灰色图标
	 */
	public static Bitmap transform(Bitmap bitmap) {
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}
}
