/*
 * Timer task that shows the same text on each run and cancels its own timer once the count is
 * reached or the activity is finishing.
 */
package com.lorlador;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时提示: 每秒显示一次, 共显示3次(提示停留更久)
 */
final class ToastTask extends TimerTask {
	private static final int TIMES = 3;
	private final ToastSender sender;
	private final String text;
	private final Timer timer;
	private int count;

	ToastTask(ToastSender sender, String text, Timer timer) {
		this.sender = sender;
		this.text = text;
		this.timer = timer;
	}

	@Override
	public final void run() {
		// count starts at 0, so runs 1 to 3 show the text and the 4th cancels the timer; a
		// finishing activity stops it at once.
		if (count++ >= TIMES || sender.activity.isFinishing()) {
			timer.cancel();
			return;
		}
		sender.send(text);
	}
}
