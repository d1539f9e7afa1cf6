/*
 * Handles the "no" choice of the silent-install prompt: it cancels the popup's download task,
 * removes its URL from the shared in-progress list so the offer can be started again, and sends
 * event 3 and a 201 report carrying the last published percent.
 */
package com.pridatra.offerwall;

import android.content.DialogInterface;

import com.pridatra.offerwall.app.StatsReporter;
import com.pridatra.offerwall.util.ScreenConfig;

final class CancelClickListener implements DialogInterface.OnClickListener{
		    	
	final DownloadController owner;
	
	CancelClickListener(DownloadController ctrl){
		this.owner = ctrl;
	}

	public final void onClick(DialogInterface dialog, int which) {

		// Nothing happens when no task exists.
		if (owner.task != null) {
			owner.task.cancel(true);	
										
			for(int i=0;i<owner.listener.downloadingPackages.size();i++){
				if(((owner.listener.downloadingPackages.get(i))).equals(owner.url)){
					owner.listener.downloadingPackages.remove(i);
					break;
				}
			}
			
			if(owner.downloadListener != null) 
				owner.downloadListener.onDownloadEvent(3, owner.listener.offerId);
			
			StatsReporter.getInstance().sendReport(201, 
					owner.listener.offerId, owner.listener.version, owner.listener.position, ScreenConfig.downloadProgress);
		}
	}

}
