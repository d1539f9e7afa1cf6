/*
 * Creates the OfferWall and keeps it in a static field that OfferWallActivity reads in onCreate,
 * so create must be called before openOfferWall starts that activity. reset calls reserved on
 * whichever wall was created last.
 */
package com.pridatra.offerwall;

import android.app.Activity;
import android.content.Intent;

public final class OfferWallLauncher {

	private Activity activity = null; 						
	public static OfferWall wall = null;					

	private OfferWallLauncher(Activity activity) {
		this.activity = activity;
		wall = new OfferWall(activity);							
	}

	public static  OfferWallLauncher create(Activity activity){					
		return new OfferWallLauncher(activity);									
	}

	public OfferWallLauncher openOfferWall() {
		Intent intent = new Intent();
		intent.setClass(activity, OfferWallActivity.class);						
		activity.startActivity(intent);											
		return this;
	}

	public static void reset() {												
		wall.reserved();														
	}
}
