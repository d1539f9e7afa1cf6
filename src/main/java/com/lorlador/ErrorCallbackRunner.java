/*
 * Runnable that calls onError on the manager's failure callback, which must already be set or the
 * call throws NullPointerException.
 */
package com.lorlador;

final class ErrorCallbackRunner implements Runnable {
    final OfferManager manager;

    ErrorCallbackRunner(OfferManager manager) {
	this.manager = manager;
    }

    @Override
    public final void run() {
	FailureCallback callback = manager.failureCallback;
	callback.onError();
    }
}
