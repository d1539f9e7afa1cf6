/*
 * Runnable that copies the manager's download task and status into locals and does nothing further
 * with them.
 */
package com.lorlador;

final class EmptyQueryRunner implements Runnable {
    final OfferManager manager;

    EmptyQueryRunner(OfferManager manager) {
	this.manager = manager;
    }

    @Override
    public final void run() {
	DownloadTask task = manager.downloadTask;
	String status = manager.status;
    }
}
