/*
 * Closes the offer wall activity when the network-error screen's back button is tapped.
 */
package com.lorlador;

import android.view.View;

/**
 * 网络错误界面的"返回"按钮
 */
final class BackClickListener implements View.OnClickListener {
	final LorladorOfferActivity activity;

	BackClickListener(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
