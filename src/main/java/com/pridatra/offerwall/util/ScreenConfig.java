/*
 * Static screen and layout values shared across the offer wall: pixel size and orientation, scale
 * against the design size, density, the config update interval, and the download dialog's progress
 * and position.
 */
package com.pridatra.offerwall.util;

public final class ScreenConfig {
	/** 屏幕的像素宽高与方向（1 竖屏，2 横屏） */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int orientation = 0;
	/** 屏幕相对设计尺寸（横屏 800x480，竖屏 designPortraitWidth x designPortraitHeight）的缩放 */
	public static float widthScale = 1.0F;
	public static float heightScale = 1.0F;
	public static float designPortraitWidth = 480.0F;
	public static float designPortraitHeight = 800.0F;
	public static float density = 1.0F;
	/** config.xml 的 value：两次更新配置之间的小时数 */
	public static int configValue = 0;
	/** 当前下载的百分比 */
	public static int downloadProgress = 0;
	/** 下载框左上角的位置（设计尺寸） */
	public static int offsetX = 0;
	public static int offsetY = 0;
}
