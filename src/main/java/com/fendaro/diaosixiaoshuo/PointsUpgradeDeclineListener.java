/*
 * Handles "no" in the spend-108-points dialog by logging a stats event only. The page stays
 * refused and the current view is kept.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.DialogInterface;

import com.analytics.agent.AnalyticsAgent;

final class PointsUpgradeDeclineListener implements android.content.DialogInterface.OnClickListener {

	final EbookActivity activity;
	
	PointsUpgradeDeclineListener(EbookActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 点击否，只记录事件
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsAgent.onEvent(activity, "101", "check_up_no");
	}

}
