/*
 * Receives the outcome of a spend request made through OfferManager.spendPoints.
 */
package com.lorlador;

/**
 * 消费积分的结果
 */
public interface PointsCallback {
	void onSuccess();

	void onFailure();
}
