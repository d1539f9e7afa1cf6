/*
 * Holds a download percentage in one public field.
 */
package com.pridatra.offerwall.view;

public final class SlideButton {

	/** 下载的百分比 */
	public int progress = 0;
}
