// Stand-in for the AdMogo banner SDK's listener (not the real SDK): the callbacks AdListener implements.
package com.admogo;

public interface AdMogoListener {
	void onClickAd();

	void onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onRealClickAd();

	void onReceiveAd();

	void onRequestAd();
}
