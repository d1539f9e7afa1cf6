/*
 * Runnable that calls onSuccess on the manager's points callback, which must already be set or the
 * call throws NullPointerException.
 */
package com.lorlador;

final class WorkerCallbackRunner implements Runnable {
    final OfferManager manager;

    WorkerCallbackRunner(OfferManager manager) {
	this.manager = manager;
    }

    @Override
    public final void run() {
	PointsCallback callback = manager.pointsCallback;
	callback.onSuccess();
    }
}
