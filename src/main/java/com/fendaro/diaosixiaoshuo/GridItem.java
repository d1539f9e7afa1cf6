/*
 * One catalog entry: its label, an icon loaded when it is built, a target url, and a ButtonSprite
 * built from the icon, which onDraw positions and onTouchEvent tests.
 */
package com.fendaro.diaosixiaoshuo;

import android.graphics.Bitmap;

import com.fendaro.util.BitmapLoader;
import com.fendaro.util.ButtonSprite;

final class GridItem {
	Bitmap image;
	ButtonSprite touchArea;
	String url;
	String text;
	final GridPageView owner;

	GridItem(GridPageView owner, String text, String imagePath, String url) {
		this.owner = owner;
		this.text = text;

		this.image = BitmapLoader.getInstance().loadBitmap(imagePath);
		this.touchArea = new ButtonSprite(this.image);
		this.url = url;
	}

}
