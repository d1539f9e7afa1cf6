/*
 * Checks connectivity and, when there is no connected network, posts NetworkErrorRunnable through
 * runOnUiThread, so the views change on the UI thread whatever thread this runs on.
 */
package com.lorlador;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络, 无网络时显示网络错误界面
 */
final class NetworkInitTask implements Runnable {
	final LorladorOfferActivity activity;

	NetworkInitTask(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no network at all; one that exists but is not connected is
		// treated the same.
		if (info == null || !info.isConnected()) {
			activity.runOnUiThread(new NetworkErrorRunnable(activity));
		}
	}
}
