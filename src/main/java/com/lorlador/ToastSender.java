package com.lorlador;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 通过ToastHandler显示提示
 */
final class ToastSender {
	final LorladorOfferActivity activity;
	private final Handler handler;

	ToastSender(LorladorOfferActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	void send(String text) {
		Bundle b = new Bundle();
		b.putString("toast", text);
		Message message = new Message();
		message.setData(b);
		message.what = 7;
		handler.sendMessage(message);
	}
}
