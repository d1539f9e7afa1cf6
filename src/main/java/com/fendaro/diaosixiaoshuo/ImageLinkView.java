/*
 * Draws one row with an optional icon scaled to 72x72 at (22,10) and its label beside it. It opens
 * the row's url through EbookActivity.openLink when a touch is released; position only appears in
 * the log.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.fendaro.util.BitmapLoader;
import com.fendaro.util.Logger;
import com.fendaro.util.ScaledCanvas;

public final class ImageLinkView extends View {
	public Bitmap icon = null;

	private String label = "示例书屋";

	private String url = "";
	private int position = 0;
	private Context context = null;

	public ImageLinkView(Context context, int position, String label, String iconPath, String url) {
		super(context);
		this.context = context;

		this.position = position;

		this.label = label;

		if ((iconPath != null) && (iconPath != "")) {
			this.icon = BitmapLoader.getInstance().loadBitmapScaled(iconPath, 72, 72);
		} else
			this.icon = null;

		this.url = url;

	}

	@Override
	protected final void onDraw(Canvas c) {
		ScaledCanvas canvas = new ScaledCanvas(c);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.rgb(6, 17, 6));

		// With no icon, the label is drawn at y 48 instead of 78.
		if (this.icon != null) {
			canvas.drawBitmap(this.icon, 22.0f, 10.0f, paint);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(22.0f);
			canvas.drawText(this.label, 105, 78, paint);
		} else {
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(22.0f);
			canvas.drawText(this.label, 105, 48, paint);
		}

		super.onDraw(c);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		Logger.info("onTouchEvent", "event:" + event.getAction() + ",x=" + event.getX() + ",y=" + event.getY() + ",position=" + position);
		if (event.getAction()==MotionEvent.ACTION_UP)
			((EbookActivity) (this.context)).openLink(this.url);
		// Consuming every event keeps ACTION_UP arriving. The context must be an EbookActivity for
		// the cast above to work.
		return true;
	}
}
