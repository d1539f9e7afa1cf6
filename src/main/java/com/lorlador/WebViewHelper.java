/*
 * Sets the offer wall WebView's cache mode so pages always come from the network.
 */
package com.lorlador;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 积分墙页面不使用缓存, 每次显示最新的积分和任务状态
 */
final class WebViewHelper {
	static void configure(WebView webView) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
}
