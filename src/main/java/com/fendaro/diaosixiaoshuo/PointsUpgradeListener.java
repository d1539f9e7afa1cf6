/*
 * Confirms the upgrade dialog: asks OfferWall to consume 108 points, the price named in the
 * prompt, then logs an event. This listener does not open the locked page itself.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.DialogInterface;

import com.fendaro.util.OfferWall;
import com.analytics.agent.AnalyticsAgent;

final class PointsUpgradeListener implements android.content.DialogInterface.OnClickListener {
	
	final EbookActivity activity;
	
	PointsUpgradeListener(EbookActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 点击是，花费积分升级
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		OfferWall.getInstance().consume(108, 204);
		AnalyticsAgent.onEvent(activity, "101", "check_up_yes");
	
	}

}
