/*
 * Positive-button handler of the low-points dialog: it starts the offer wall SDK through initSdk
 * and logs analytics event 101 with more_yes2.
 */
package com.fendaro.util;

import android.content.DialogInterface;

final class ClaimPointsClickListener implements DialogInterface.OnClickListener {
	final PointsHandler handler;

	ClaimPointsClickListener(PointsHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		this.handler.pointsManager.initSdk();
		com.analytics.agent.AnalyticsAgent.onEvent(this.handler.pointsManager.context, "101", "more_yes2");
	}
}
