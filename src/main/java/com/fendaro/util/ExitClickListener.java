/*
 * Negative-button handler of the low-points dialog: it logs analytics event 101 with more_no2,
 * then ends the whole process with System.exit(0).
 */
package com.fendaro.util;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final PointsHandler handler;

	ExitClickListener(PointsHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		com.analytics.agent.AnalyticsAgent.onEvent(this.handler.pointsManager.context, "101", "more_no2");
		System.exit(0);
	}
}
