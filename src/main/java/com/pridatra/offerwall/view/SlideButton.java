package com.pridatra.offerwall.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.util.Utils;

/**
 * 下载框里的进度条，位置是相对下载框的设计尺寸 (83,80)-(330,106)
 */
public final class SlideButton {

	/** 下载的百分比 */
	public int progress = 0;

	final void draw(Canvas canvas, Paint paint) {
		int left = ScreenConfig.offsetX + 83;
		int top = ScreenConfig.offsetY + 80;
		paint.setColor(0xFF888888);
		canvas.drawRect(Utils.scaleRect(left, top, left + 247, top + 26), paint);
		paint.setColor(0xFF33AA33);
		canvas.drawRect(Utils.scaleRect(left, top, left + 247 * progress / 100, top + 26), paint);
	}
}
