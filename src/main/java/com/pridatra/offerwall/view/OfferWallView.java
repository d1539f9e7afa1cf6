package com.pridatra.offerwall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.offerwall.DownloadController;
import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.util.Utils;

/**
 * 下载框：游戏大小和进度条。点框内开始下载，点框外取消（正在下载时询问是否静默安装）
 */
public final class OfferWallView extends View {

	static final int WIDTH = 413;
	static final int HEIGHT = 190;

	private DownloadController controller = null;
	private String title = null;
	private Paint paint = new Paint();
	public SlideButton slider = new SlideButton();

	public OfferWallView(Context context, DownloadController controller, String title) {
		super(context);
		this.controller = controller;
		this.title = title;
		ScreenConfig.offsetX = (int) ((ScreenConfig.screenWidth / ScreenConfig.widthScale - WIDTH) / 2);
		ScreenConfig.offsetY = (int) ((ScreenConfig.screenHeight / ScreenConfig.heightScale - HEIGHT) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x80000000);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(Utils.scaleRect(ScreenConfig.offsetX, ScreenConfig.offsetY,
				ScreenConfig.offsetX + WIDTH, ScreenConfig.offsetY + HEIGHT), paint);
		paint.setColor(0xFF000000);
		paint.setTextSize(24 * ScreenConfig.heightScale);
		canvas.drawText("下载游戏（" + title + "）", (ScreenConfig.offsetX + 20) * ScreenConfig.widthScale,
				(ScreenConfig.offsetY + 50) * ScreenConfig.heightScale, paint);
		slider.draw(canvas, paint);
		paint.setColor(0xFF000000);
		canvas.drawText(slider.progress == 0 ? "点击开始下载" : slider.progress + "%",
				(ScreenConfig.offsetX + 83) * ScreenConfig.widthScale,
				(ScreenConfig.offsetY + 150) * ScreenConfig.heightScale, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (Utils.scaleRect(ScreenConfig.offsetX, ScreenConfig.offsetY, ScreenConfig.offsetX + WIDTH,
					ScreenConfig.offsetY + HEIGHT).contains((int) event.getX(), (int) event.getY())) {
				controller.start();
			} else {
				controller.promptSilentInstall();
			}
		}
		return true;
	}
}
