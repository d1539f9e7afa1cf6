/*
 * Spends amount points on a worker thread: on a status 1 answer it saves the balance the server
 * returns and posts WorkerCallbackRunner through the manager's main-looper handler, otherwise it
 * calls onFailure directly on this worker thread.
 */
package com.lorlador;

/**
 * 向服务器消费积分
 */
final class SpendPointsRunnable implements Runnable {
	final OfferManager manager;
	private final int amount;
	private final PointsCallback callback;

	SpendPointsRunnable(OfferManager manager, int amount, PointsCallback callback) {
		this.manager = manager;
		this.amount = amount;
		this.callback = callback;
	}

	@Override
	public final void run() {
		manager.prepare();
		String answer = HttpHelper.request(AppConfig.spendUrl, manager.buildParams()
				+ "&amount=" + amount);
		if (answer != null && "1".equals(OfferManager.findValue(answer, "status"))) {
			// The callback is stored on the manager before the runner is posted.
			manager.pointsCallback = callback;
			try {
				// A missing or non-numeric user_account leaves the earlier points value; getValue
				// gives "" for a missing key, which parseLong rejects.
				manager.points = Long.parseLong(OfferManager.getValue(answer, "user_account"));
			} catch (NumberFormatException e) {
			}
			manager.handler.post(new WorkerCallbackRunner(manager));
		} else {
			callback.onFailure();
		}
	}
}
