/*
 * Layout resource ids, zero until OfferWallActivity.onCreate looks them up by name.
 */
package com.pridatra.offerwall;

public final class LayoutIds {
	/**
	 *  progressLayout表示progressBar布局文件的id
	 */
	public static int progressLayout = 0;
	/**
	 *  itemLayout表示item布局文件的id
	 */
	public static int itemLayout = 0;
	/**
	 *  offerwallLayout表示游戏墙布局文件的id
	 */
	public static int offerwallLayout = 0;
	}
