package com.lorlador;

final class ErrorCallbackRunner implements Runnable {
    final OfferManager manager;

    ErrorCallbackRunner(OfferManager paramOfferManager) {
	manager = paramOfferManager;
    }

    @Override
    public final void run() {
	FailureCallback localFailureCallback = manager.failureCallback;
	String str = manager.status;
	localFailureCallback.onError();
    }
}
