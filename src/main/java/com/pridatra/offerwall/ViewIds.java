/*
 * Resource ids for the game-wall list and its download dialog, kept as static ints that stay 0
 * until set.
 */
package com.pridatra.offerwall;

public final class ViewIds {
	/**
	 *  游戏墙列表的id
	 */
	public static int listView = 0;
	/**
	 *  列表项的图标、名称、版本、大小的id
	 */
	public static int image = 0;
	public static int name = 0;
	public static int version = 0;
	public static int size = 0;
	/**
	 *  下载对话框的进度条、百分比、已下载/总大小、下载和取消按钮的id
	 */
	public static int progressBar = 0;
	public static int rate = 0;
	public static int rateSize = 0;
	public static int downloadButton = 0;
	public static int cancelButton = 0;
	}
