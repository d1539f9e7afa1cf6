/*
 * An image button with up to four state bitmaps. handleTouch sets a state from a touch event, draw
 * paints the bitmap for that state, and contains tests a point against the button's box. The
 * position is kept twice: x and y in design units for drawing, and left and top in pixels from
 * AppUtils for hit tests. setPosition therefore updates both.
 */
package com.fendaro.util;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class ButtonSprite {
	/**
	 * 0 is normal, 1 pressed, 2 hover and 3 disabled.
	 */
	private int state = 0;
	private Bitmap normalImage = null;
	private Bitmap pressedImage = null;
	private Bitmap hoverImage = null;
	private Bitmap disabledImage = null;
	private int x = 0;
	private int y = 0;
	private int left = 0;
	private int top = 0;
	private int width = 0;
	private int height = 0;
	private boolean visible = false;
	private boolean disabled = false;

	/**
	 * All three images are the same bitmap and the position stays at 0,0.
	 */
	public ButtonSprite(Bitmap image) {
		this.normalImage = image;
		this.pressedImage = image;
		this.hoverImage = image;
		this.width = this.normalImage.getWidth();
		this.height = this.normalImage.getHeight();
	}

	public ButtonSprite(String normalImagePath, String pressedImagePath,
			String hoverImagePath, int x) {
		this.normalImage = BitmapLoader.getInstance().loadBitmap(
				normalImagePath);
		this.pressedImage = BitmapLoader.getInstance().loadBitmap(
				pressedImagePath);
		this.hoverImage = BitmapLoader.getInstance().loadBitmap(hoverImagePath);
		this.x = x;
		this.y = 0;
		this.left = AppUtils.toPixelX(x);
		this.top = AppUtils.toPixelY(0);
		// The size is the normal bitmap's pixel size, which matches the pixel left and top used in
		// hit tests.
		this.width = this.normalImage.getWidth();
		this.height = this.normalImage.getHeight();
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.left = AppUtils.toPixelX(x);
		this.top = AppUtils.toPixelY(y);
	}
	public final void handleTouch(MotionEvent ev) {
		// A disabled button takes state 3 for any event.
		if (this.disabled) {
			this.state = 3;
			return;

		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The edges are inclusive: a box with left 96 and width 96 accepts x from 96 to 192, so x
		// 192 also hits a neighbour that starts there.
		if ((x >= this.left) && (x <= this.left + this.width)
				&& (y >= this.top) && (y <= this.top + this.height)) {
			switch (ev.getAction()) {

			// A down inside the button shows the pressed image 1, while a move shows the hover image 2.
			case MotionEvent.ACTION_MOVE:
				this.state = 2;
				break;

			case MotionEvent.ACTION_UP:
				this.state = 0;
				break;
			case MotionEvent.ACTION_DOWN:
				this.state = 1;

				break;

			default:
				this.state = 0;
			}
		} else {
			// Any event outside the box, including a move that slides off, puts the button back to
			// normal.
			this.state = 0;
		}
	}



	public final void draw(ScaledCanvas canvas, Paint paint) {
		switch (state) {
		case 0:
			canvas.drawBitmap(this.normalImage, this.x, this.y, paint);
			break;
		case 1:
			canvas.drawBitmap(this.pressedImage, this.x, this.y, paint);

			break;

		case 2:
			canvas.drawBitmap(this.hoverImage, this.x, this.y, paint);

			break;
		case 3:
			canvas.drawBitmap(this.disabledImage, this.x, this.y, paint);

			break;

		default:
			canvas.drawBitmap(this.normalImage, this.x, this.y, paint);
		}

	}

	public final boolean contains(int x, int y) {
		// A disabled button never reports a hit, so callers pass over it.
		if (this.disabled) {
			return false;
		}
		return (x >= this.left) && (x <= this.left + this.width)
				&& (y >= this.top) && (y <= this.top + this.height);
	}
}
