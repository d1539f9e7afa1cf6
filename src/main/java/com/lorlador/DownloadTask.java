package com.lorlador;

/**
 * Type of OfferManager.downloadTask, which only QueryRunner and EmptyQueryRunner read.
 */
interface DownloadTask {
}
