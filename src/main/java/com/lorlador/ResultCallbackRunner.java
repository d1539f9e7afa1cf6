package com.lorlador;

final class ResultCallbackRunner implements Runnable {
    final OfferManager manager;

    ResultCallbackRunner(OfferManager offerManager) {
	manager = offerManager;
    }

    @Override
    public final void run() {
	FailureCallback localFailureCallback = manager.failureCallback;
	String str = manager.currencyName;
	long l = manager.points;
	localFailureCallback.onResult(str, l);
    }
}
