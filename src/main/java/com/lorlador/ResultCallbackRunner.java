/*
 * Runnable that passes the manager's current currency name and points to the failure callback's
 * onResult.
 */
package com.lorlador;

final class ResultCallbackRunner implements Runnable {
    final OfferManager manager;

    ResultCallbackRunner(OfferManager offerManager) {
	manager = offerManager;
    }

    @Override
    public final void run() {
	manager.failureCallback.onResult(manager.currencyName, manager.points);
    }
}
