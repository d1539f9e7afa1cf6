package com.lorlador;

final class QueryRunner implements Runnable {
    final OfferManager manager;

    QueryRunner(OfferManager offerManager) {
	manager = offerManager;
    }

    @Override
    public final void run() {
	DownloadTask task = manager.downloadTask;
	String str = manager.currencyName;
	long l = manager.totalPoints;
    }
}
