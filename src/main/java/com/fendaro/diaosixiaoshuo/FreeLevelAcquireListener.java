/*
 * Handles "yes" in the not-enough-points dialog: logs a stats event and calls OfferWall.initSdk,
 * the same call openPage makes for the lorlador name. It does not open the refused page.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.DialogInterface;

import com.fendaro.util.OfferWall;
import com.analytics.agent.AnalyticsAgent;

final class FreeLevelAcquireListener implements android.content.DialogInterface.OnClickListener {
	
	final EbookActivity activity;
	
	FreeLevelAcquireListener(EbookActivity activity)
	{
	    this.activity = activity;
	    
	}
	
	/**
	 * 弹出应用墙，免费获得积分
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsAgent.onEvent(activity, "101", "check_need_yes");
		OfferWall.getInstance().initSdk();
	
	}

}
