/*
 * Handles "no" in the not-enough-points dialog by logging a stats event only. The page stays
 * refused and the current page remains on screen.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.DialogInterface;

import com.analytics.agent.AnalyticsAgent;

final class FreeLevelDeclineListener implements android.content.DialogInterface.OnClickListener {

	final EbookActivity activity;
	
	FreeLevelDeclineListener(EbookActivity activity)
	{
	       this.activity = activity; 
	}
	
	/**
	 * 点击否，只记录事件
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AnalyticsAgent.onEvent(activity, "101", "check_need_no");
	}

}
