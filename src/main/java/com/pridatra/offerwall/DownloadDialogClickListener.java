/*
 * Handles the download and cancel buttons of the dialog built by DialogItemClickListener. Download
 * runs the DialogApkDownloadTask once and sends event 2 and a 101 report. Cancel stops the task,
 * sends event 3 and either a 102 report when nothing was downloaded or a 201 report with the
 * percent, and closes the dialog. Any click clears the owner's busy flag.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.view.View;

import com.pridatra.offerwall.app.StatsReporter;
import com.pridatra.offerwall.util.ScreenConfig;

public final class DownloadDialogClickListener implements View.OnClickListener{
		    	
	private String url = null;			
	
	private Context context = null;

	private DialogItemClickListener listener =null;

	DownloadListener downloadListener;

	/**
	 * Set after the first cancel so later cancel taps do nothing.
	 */
	boolean cancelled;

	DialogApkDownloadTask downloadTask = null;

	public DownloadDialogClickListener(String url, DialogItemClickListener listener){

		this.url = url;
		this.listener = listener;		
		downloadTask = new DialogApkDownloadTask(listener);
		this.url = url;
		this.listener = listener;		
		context = DialogItemClickListener.activity;
		downloadListener = listener.listener;
		downloadTask = new DialogApkDownloadTask(listener);
		// The Back handler reads downloadTask from this object, so the task must exist and the
		// owner's dialog must already be built.
		this.listener.dialog.setOnKeyListener(new BackKeyListener(this));
	}
	
	public final void onClick(View v) {

		int id = v.getId();
		if (id == ViewIds.downloadButton) {
			// Executes only while PENDING, so repeated download taps start nothing new.
			if(downloadTask.getStatus().toString().equals("PENDING")){
				downloadTask.execute(url);		
				if(downloadListener != null)	
					downloadListener.onDownloadEvent(2, listener.offerId);
				
				StatsReporter.getInstance().sendReport(101, listener.offerId, listener.version, listener.position, 0);
			}			
		} else if (id == ViewIds.cancelButton && cancelled != true) {
			if (downloadTask != null) {
				downloadTask.cancel(true);	
				
				if(downloadListener != null)	
					downloadListener.onDownloadEvent(3, listener.offerId);
				
				// downloadProgress is a shared static written by progress updates; zero picks
				// report 102.
				if(ScreenConfig.downloadProgress == 0){
					StatsReporter.getInstance().sendReport(102, listener.offerId, listener.version, listener.position, 0);
				}
				else{
					StatsReporter.getInstance().sendReport(201, listener.offerId, listener.version, listener.position, ScreenConfig.downloadProgress);
				}
			}
			if(listener.dialog.isShowing()) 
				listener.dialog.cancel();			
			cancelled = true;
        }
		this.listener.busy = false;
	}
}
