/*
 * Receives ad callbacks for AdManager. Apart from logging, only a click does anything: it raises
 * the shared click counter and, from the fifth click on, sends an analytics event and hides the ad
 * layout.
 */
package com.fendaro.util;

import com.admogo.AdMogoListener;

final class AdListener implements AdMogoListener {
	final AdManager adManager;

	AdListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onClickAd() {
		// clickCount is static in AdManager, so the count covers the whole process; nothing here
		// stores it.
		adManager.clickCount=adManager.clickCount+1;
		Logger.info("MyAD", "onClickAd..clicknum=" + adManager.clickCount);  //点击一次
		if (adManager.clickCount >= 5) {
			Logger.info("MyAD", "clickadtoomore");
			com.analytics.agent.AnalyticsAgent.onEvent(this.adManager.activity,"110", "clickadtoomore");
			this.adManager.closeAd();
		}
	}

	@Override
	public void onCloseAd() {
		Logger.info("MyAD", "onCloseAd..");  //关闭

	}

	@Override
	public void onCloseMogoDialog()   {
		Logger.info("MyAD", "onCloseMogoDialog..");

	}

	@Override
	public void onFailedReceiveAd()    {
		Logger.info("MyAD", "onFailedReceiveAd..");

	}

	@Override
	public void onRealClickAd()    {
		Logger.info("MyAD", "onRealClickAd..");

	}

	@Override
	public void onReceiveAd() {
		Logger.info("MyAD", "onReceiveAd..");

	}

	@Override
	public void onRequestAd() {
		Logger.info("MyAD", "onRequestAd..");

	}
}
