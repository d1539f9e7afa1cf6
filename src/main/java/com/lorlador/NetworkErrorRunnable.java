/*
 * Hides the WebView (INVISIBLE keeps its layout space) and removes the progress bar before showing
 * the network-error screen.
 */
package com.lorlador;

import android.view.View;

/**
 * 无网络时显示网络错误界面
 */
final class NetworkErrorRunnable implements Runnable {
	final LorladorOfferActivity activity;

	NetworkErrorRunnable(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.webView.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.GONE);
		activity.showNetworkError();
	}
}
