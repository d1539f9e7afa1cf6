/*
 * Runnable that copies the manager's download task, currency name and total points into locals,
 * and does nothing further with them.
 */
package com.lorlador;

final class QueryRunner implements Runnable {
    final OfferManager manager;

    QueryRunner(OfferManager offerManager) {
	manager = offerManager;
    }

    @Override
    public final void run() {
	DownloadTask task = manager.downloadTask;
	String currencyName = manager.currencyName;
	long totalPoints = manager.totalPoints;
    }
}
