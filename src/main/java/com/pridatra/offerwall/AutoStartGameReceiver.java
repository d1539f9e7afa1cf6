/*
 * Handles package broadcasts: when an added package matches the one saved under "packName" by a
 * finished download, it finds that game among the wall's offers, reports the install and launches
 * the game. The offer's id, version and position feed both the DownloadListener event 5 and the
 * 301 stats report.
 */
package com.pridatra.offerwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.app.StatsReporter;
import com.pridatra.offerwall.model.Game;

public class AutoStartGameReceiver extends BroadcastReceiver {
	
	private OfferWall offerWall = null;
	private DownloadListener listener = null;
	
	public AutoStartGameReceiver(OfferWall offerWall) {
		this.offerWall = offerWall;
		this.listener = offerWall.listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences autoStartGame = context.getSharedPreferences("packName", Context.MODE_PRIVATE);		
		String packageName = autoStartGame.getString("packName", null);				
		String action = intent.getAction();				
		String data = intent.getDataString();				
		// 去掉 "package:" 前缀
		String playPackName = data.substring(8);				
		
		// Other actions, and packages that no download saved, are ignored.
		if(action.equals("android.intent.action.PACKAGE_ADDED") && playPackName.equals(packageName)) {					
			String playGameVersion = null;					
			int playGamePosition=0;
			int playGameId = 0;					
			
			// Offers are searched by package name and the position is one-based; if none matches,
			// the id and position stay 0 and the version stays null.
			for (int i = 0; i< offerWall.offers.size(); i++) {
				if (((Game) offerWall.offers.get(i)).getPackageName().equals(playPackName)) {
					playGameId = ((Game) offerWall.offers.get(i)).getId();
					playGameVersion = ((Game) offerWall.offers.get(i)).getVersion();
					playGamePosition=i+1;
					break;
				}
			}
			
			if(listener != null)
				listener.onDownloadEvent(5, playGameId);
					
			StatsReporter.getInstance().sendReport(301,					
					playGameId, playGameVersion, playGamePosition, 0);
			
			new AppHelper(context).launchApp(playPackName);
		}
	}
}
