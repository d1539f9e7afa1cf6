/*
 * Builds and draws a catalog page from the config map: a title image, then headed sections whose
 * items are laid out four per row. onMeasure derives the height from the same row counts that
 * onDraw uses. onDraw also records each item's position in its touch area, which onTouchEvent
 * tests when a finger lifts before opening the item's url.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.fendaro.util.AppUtils;
import com.fendaro.util.BitmapLoader;
import com.fendaro.util.Logger;
import com.fendaro.util.ScaledCanvas;

import java.util.Map;
import java.util.Vector;

/**
 * 目录页
 * 
 */
public final class GridPageView extends View {
	private Context context = null;
	Vector sections;
	Bitmap titleImage;

	/**
	 * Numbering must be contiguous from 1: the first missing titleN or itemtextN_M ends that loop,
	 * so any later keys are ignored.
	 */
	public GridPageView(Context context, Map conf) {
		super(context);
		this.context = context;
		this.titleImage = BitmapLoader.getInstance().loadBitmap((String) conf.get("titlepic"));
		this.sections = new Vector();
		for (int i = 1;; i++) {
			// 依次读取每一个title，直到读不到为止
			String title = (String) conf.get("title" + i);
			if (title == null)
				break;
			Logger.info("GridAllView", "get title=" + title);
			GridSection section = new GridSection(this);
			section.title = title;
			for (int j = 1;; j++) {
				// 每个title下依次读item，直到读不到为止
				String itemtext = (String) conf.get("itemtext" + i + "_" + j);
				if (itemtext == null)
					break;
				GridItem item = new GridItem(this, itemtext, (String) conf.get("itemimg" + i + "_" + j), (String) conf.get("itemurl" + i
						+ "_" + j));
				section.items.add(item);
				Logger.info("GridAllView", "add item " + j + ",itemtext=" + conf.get("itemtext" + i + "_" + j) + ",itemimg="
						+ conf.get("itemimg" + i + "_" + j) + ",itemurl="
						+ conf.get("itemurl" + i + "_" + j));
			}
			// 将这个栏目的所有item加入sections中
			this.sections.add(section);
			Logger.info("GridAllView", "add grid " + i);
		}
		Logger.info("GridAllView", "finish");
	}

	/**
	 * 测量页面高度
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int rowCount = 0;
		for (int i = 0; i < this.sections.size(); i++) {
			GridSection section = (GridSection) this.sections.get(i);
			// Rows per section are items/4 rounded up: 5 items give (5-1)/4+1 = 2. An empty
			// section gives (-1)/4+1 = 1, since Java division truncates toward zero.
			rowCount += (section.items.size() - 1) / 4 + 1;
		}
		// Height in design units: 122 per row, 40 per section heading, the title image height
		// converted back by toDipY, and 130 of margins. One section of 5 items under a 100-unit
		// title gives 244+40+100+130 = 514.
		setMeasuredDimension(AppUtils.toPixelX(480), AppUtils.toPixelY(rowCount * 122 + this.sections.size() * 40 + 10
				+ AppUtils.toDipY(this.titleImage.getHeight()) + 10 + 30 + 80));
	}

	@Override
	protected final void onDraw(Canvas c) {
		ScaledCanvas canvas = new ScaledCanvas(c);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Sections start 10 units below the bottom of the title image.
		int baseY = 10;
		canvas.drawBitmap(this.titleImage, 10.0f, 10.0f, paint);
		baseY += AppUtils.toDipY(this.titleImage.getHeight());
		baseY += 10;

		// 设置字体
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// 画每个条目的section

		int headY = 0;
		for (int i = 0; i < this.sections.size(); i++) {

			// 取出其中一section
			GridSection section = (GridSection) this.sections.get(i);
			// 设置section字体样式
			paint.setFakeBoldText(true);
			paint.setTextSize(25.0f);
			paint.setColor(Color.rgb(0xff, 0x04, 0x1C));
			// 写section内容（在第一组条目的上方）
			canvas.drawText(section.title, 20, baseY + headY + 25, paint);
			// 重置字体样式
			paint.setFakeBoldText(false);
			paint.setColor(Color.rgb(6, 17, 6));
			int j, row = 0, column = 0;
			// 画每个条目的item，每行4个
			for (j = 0; j < section.items.size(); j++) {

				// Item j sits in row j/4 and column j%4, 99 units apart; j=5 lands at x 153, one
				// 122-unit row down. The label moves (4 - length)*11 to the right, and the drawn
				// position is copied to the touch area.
				row = j / 4;
				column = j % 4;

				// 写item的小图标
				canvas.drawBitmap(((GridItem) section.items.get(j)).image, column * 99 + 54, baseY + headY + 25 + 15 + row * 122, paint);

				// 设置点击区域位置
				((GridItem) section.items.get(j)).touchArea.setPosition(column * 99 + 54, baseY + headY + 25 + 15 + row * 122);
				// 设置字体样式
				paint.setTextSize(22.0f);
				// 写item本文，按字数居中
				canvas.drawText(((GridItem) section.items.get(j)).text, column * 99 + 47 + (4 - (((GridItem) section.items.get(j)).text).length()) * 11,
						baseY + headY + 25 + 15 + 102 + row * 122, paint);
			}

			// row is the last item's row, so the next heading moves down (row+1)*122 plus 40, matching
			// onMeasure, including the single row counted for an empty section.
			headY += (row + 1) * 122 + 25 + 15;
		}
		super.onDraw(c);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		Logger.info("onTouchEvent", "event:" + event.getAction() + ",x=" + event.getX() + ",y=" + event.getY());
		// Touch areas are positioned only in onDraw, so taps are matched against the last drawn
		// layout. The view's context must be an EbookActivity for the link to open.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			GridSection section;
			for (int i = 0; i < this.sections.size(); i++) {
				section = (GridSection) this.sections.get(i);
				for (int j = 0; j < section.items.size(); j++) {
					if (!((GridItem) section.items.get(j)).touchArea.contains(x, y)) {
						continue;
					}
					Logger.info("onTouchEvent", "click : i=" + i + ",j=" + j + ",url=" + ((GridItem) section.items.get(j)).url);
					((EbookActivity) (this.context)).openLink(((GridItem) section.items.get(j)).url);
				}
			}
		}
		return true;
	}

}
