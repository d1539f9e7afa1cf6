/*
 * Hosts the offer wall full screen, using the OfferWall that OfferWallLauncher stored in a static
 * field. onCreate first resolves view and layout ids by name from the launching app's resources
 * into ViewIds and LayoutIds. It then makes this activity the wall's activity and runs the wall's
 * setup steps in a fixed order. Back unregisters the package receiver, deletes APK files and
 * finishes; onDestroy unregisters the receiver again.
 */
package com.pridatra.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class OfferWallActivity extends Activity {
	
	private OfferWall offerWall = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
       		   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		offerWall = OfferWallLauncher.wall;
		// Taken from the launching activity before the wall's activity is replaced with this one.
		Context context = offerWall.activity;
		
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		
		// getIdentifier returns 0 when no resource has that name, so a missing id stays 0.
		ViewIds.listView = res.getIdentifier("offerwall_listView", "id", packageName);
		ViewIds.image = res.getIdentifier("iamge", "id", packageName);
		ViewIds.name = res.getIdentifier("name", "id", packageName);
		ViewIds.version = res.getIdentifier("version", "id", packageName);
		ViewIds.size = res.getIdentifier("size", "id", packageName);
		
		ViewIds.progressBar = res.getIdentifier("download_progressbar", "id", packageName);
		ViewIds.rate = res.getIdentifier("rate", "id", packageName);
		ViewIds.rateSize = res.getIdentifier("ratesize", "id", packageName);
		ViewIds.downloadButton = res.getIdentifier("downloadButton", "id", packageName);
		ViewIds.cancelButton = res.getIdentifier("cancelButton", "id", packageName);
		
		LayoutIds.progressLayout = res.getIdentifier("pdow_downloadprogressbar", "layout", packageName);
		LayoutIds.itemLayout = res.getIdentifier("pdow_listitem", "layout", packageName);	
		LayoutIds.offerwallLayout = res.getIdentifier("pdow_offerwall", "layout", packageName);
		
		// Set before the setup calls, which build views and register the receiver against this
		// activity.
		offerWall.activity = this;

		// The list view setup relies on the ids resolved above, so those lookups must come first.
		offerWall.updateScreenMetrics();
		offerWall.initCrypt();
		offerWall.loadConfig();
		offerWall.loadBitmaps();
		offerWall.setupListView();
		offerWall.checkConfigUpdate();
		offerWall.registerPackageReceiver();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, and returning true keeps the default handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			offerWall.unregisterPackageReceiver();
			offerWall.deleteApkFiles();
			this.finish();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		offerWall.unregisterPackageReceiver();
	}
}
