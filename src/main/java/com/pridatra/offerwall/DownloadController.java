/*
 * Starts and cancels the popup-based download for one offer. It builds an ApkDownloadTask at
 * construction; start executes it once and records the URL in the shared in-progress list.
 * promptSilentInstall either asks whether to keep downloading in the background or, if nothing was
 * started, only sends a 102 report. The two prompt buttons call back into this object through
 * PositiveClickListener and CancelClickListener, which read url, task and listener.
 */
package com.pridatra.offerwall;

import android.app.AlertDialog;
import android.content.Context;

import com.pridatra.offerwall.app.StatsReporter;

public final class DownloadController {
	
	private Context context = null;
	
	String url = null;
	
	OfferItemClickListener listener = null;
	
	DownloadListener downloadListener;
	
	public ApkDownloadTask task = null;
	
	/**
	 * Set only by start, and decides whether promptSilentInstall shows the prompt.
	 */
	private boolean started = false;
		
	public DownloadController(String url, OfferItemClickListener listener){
		this.url = url;
		this.listener = listener;		
		context = OfferItemClickListener.activity;
		downloadListener = listener.listener;	
		task = new ApkDownloadTask(listener);
	}

	/**
		确定下载事件
	*/
	public final void start() {
		
		// An AsyncTask can run only once, so repeated calls after the first do nothing.
		if(task.getStatus().toString().equals("PENDING")){
			task.execute(url);		
			// The URL is added so taps on the same offer are refused while it downloads; the task
			// removes it when it ends.
			listener.downloadingPackages.add(url);
			if(downloadListener != null) 	
				downloadListener.onDownloadEvent(2, listener.offerId);
			
			// Report 101 carries the offer id, version and one-based position.
			StatsReporter.getInstance().sendReport(101, listener.offerId, listener.version, listener.position, 0);
			started = true;
		 }
	}
	
	/**
		取消下载事件
	*/
	public final void promptSilentInstall() {	
		
		if(started) {
			new AlertDialog.Builder(context).setTitle("静默安装").setMessage("是否使用静默安装，回到游戏界面？")					
			.setPositiveButton("是", new PositiveClickListener(this))				
			.setNegativeButton("否", new CancelClickListener(this))				
			.create().show();											
		} else {
			StatsReporter.getInstance().sendReport(102, 
					listener.offerId, listener.version, listener.position, 0);
		}
		// The popup closes in both branches.
		if(listener.popup.isShowing()) 
			listener.popup.dismiss();
	}
	
}
