/*
 * Forwards text to the activity's static showToast; the activity field lets ToastTask check
 * whether the activity is finishing.
 */
package com.lorlador;

/**
 * 通过LorladorOfferActivity.showToast显示提示
 */
final class ToastSender {
	final LorladorOfferActivity activity;

	ToastSender(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	void send(String text) {
		LorladorOfferActivity.showToast(text);
	}
}
