/*
 * Cancels the dialog's download task when Back is pressed while it is running, then returns false
 * so the dialog still handles Back itself.
 */
package com.pridatra.offerwall;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final DownloadDialogClickListener owner;

	BackKeyListener(DownloadDialogClickListener listener) {
		this.owner = listener;		
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(owner.downloadTask.getStatus().toString().equals("RUNNING")) {					
				owner.downloadTask.cancel(true);					
			}
		}
		return false;
	}
}
