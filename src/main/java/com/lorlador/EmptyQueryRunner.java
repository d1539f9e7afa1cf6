package com.lorlador;

final class EmptyQueryRunner implements Runnable {
    final OfferManager manager;

    EmptyQueryRunner(OfferManager paramOfferManager) {
	manager = paramOfferManager;
    }

    @Override
    public final void run() {
	DownloadTask task = manager.downloadTask;
	String str = manager.status;
    }
}
