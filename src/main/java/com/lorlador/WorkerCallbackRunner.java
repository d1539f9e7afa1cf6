package com.lorlador;

final class WorkerCallbackRunner implements Runnable {
    final OfferManager manager;

    WorkerCallbackRunner(OfferManager paramOfferManager) {
	manager = paramOfferManager;
    }

    @Override
    public final void run() {
	PointsCallback localPointsCallback = manager.pointsCallback;
	long l = manager.points;
	localPointsCallback.onSuccess();
    }
}
