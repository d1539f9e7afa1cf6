/*
 * Handles "yes" on the silent-install prompt by doing nothing, so the download keeps running while
 * the AlertDialog closes.
 */
package com.pridatra.offerwall;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener{

	final DownloadController owner;
	
	PositiveClickListener(DownloadController ctrl){
		this.owner = ctrl;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
