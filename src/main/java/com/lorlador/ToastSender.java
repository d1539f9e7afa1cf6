package com.lorlador;

import android.os.Handler;

/**
 * 通过LorladorOfferActivity.showToast显示提示
 */
final class ToastSender {
	final LorladorOfferActivity activity;

	ToastSender(LorladorOfferActivity activity, Handler handler) {
		this.activity = activity;
	}

	void send(String text) {
		LorladorOfferActivity.showToast(text);
	}
}
