/*
 * Handles the back key on the offer wall WebView: go back a page while there is one, otherwise
 * show the exit prompt or finish.
 */
package com.lorlador;

import android.view.KeyEvent;
import android.view.View;

/**
 * 积分墙WebView的返回键: 后退网页, 没有可后退的网页时退出(或弹出挽留对话框)
 */
final class KeyListener implements View.OnKeyListener {
	final LorladorOfferActivity activity;

	KeyListener(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the back key's down event is handled; returning false lets every other key and the
		// up event go on to the WebView.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else if (!LorladorOfferActivity.showExitPrompt(activity)) {
			activity.finish();
		}
		// Each back-down is consumed here, whichever branch ran.
		return true;
	}
}
