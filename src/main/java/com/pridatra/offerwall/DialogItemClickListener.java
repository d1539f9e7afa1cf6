/*
 * Reacts to a tap on an offer row in the dialog-based list: it finds the tapped game by the row's
 * displayed name, launches it if it is already installed, and otherwise opens an AlertDialog with
 * download and cancel buttons. Both buttons go to a DownloadDialogClickListener, which owns the
 * DialogApkDownloadTask. That task reads the dialog, view, listener, offer id and package name
 * from this object. The static activity and URL list are shared by every instance.
 */
package com.pridatra.offerwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.view.OfferWallView;

import java.util.ArrayList;
import java.util.List;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener{

	/**
	 * Holds Game items; entries are cast when read.
	 */
	private List offers = null;
	public Dialog dialog = null;
	View dialogView = null;	
	private OfferWall wall = null;
	public int offerId = 0;							//表示游戏的Id
	private String downloadUrl = null;
	private String fileSize = null;					//表示游戏的大小
	String apkPackageName = null;
	public String version=null;
	private AppHelper installer = null;				//安装...
	public PopupWindow popup = null;	
	private OfferWallView contentView = null;

	/**
	 * While set, taps are ignored; DownloadDialogClickListener clears it on any button click.
	 */
	boolean busy;


	public DownloadListener listener;
	
	public OfferCallback callback;

	/**
	 * Holds download URLs and is checked before opening a dialog so the same URL is not started
	 * twice.
	 */
	public static List downloadingPackages = new ArrayList();
	/**
	 * Replaced on each construction and used for toasts, dialogs, file output and the installer
	 * intent.
	 */
	public static Activity activity = null;
	public int position=0;
	
	public DialogItemClickListener(OfferWall wall, List offers){
		this.offers = offers;
		this.wall = wall;
		this.listener = wall.listener;	
		this.callback = wall.callback;
		activity = wall.activity;
		installer = new AppHelper(activity);
	}
	
    public final void onItemClick(
    							AdapterView<?> parent, 
    							View view, 
    							int position, 
    							long id) {
		        	
		// The row is matched by its name text; if no offer has that name, the fields keep the
		// values from the previous tap.
		String offerName = ((TextView)view.findViewById(ViewIds.name)).getText().toString();
		
		if(busy) return;
    	
    	for (int i=0; i < this.offers.size(); i++) {
    		if (offerName.equals(((Game) this.offers.get(i)).getName())) {			
    			downloadUrl = ((Game) this.offers.get(i)).getDownUrl();
    			fileSize = ((Game) this.offers.get(i)).getFileSize();
    			apkPackageName = ((Game) this.offers.get(i)).getPackageName();
    			offerId = ((Game) this.offers.get(i)).getId();
    			version=((Game) this.offers.get(i)).getVersion();
    			// One-based, as sent in the stats reports.
    			this.position=i+1;
    			break;
    		}
    	}
		
		if (installer.isInstalled(apkPackageName) == true) {	
			// Event code 0 means the game is already installed.
			if(listener != null)	
				listener.onDownloadEvent(0, offerId);
			
			installer.launchApp(apkPackageName);
		} else {	
			
			// Entries are compared with the offer's download URL.
			for(int i=0;i<downloadingPackages.size();i++){
				if(((downloadingPackages.get(i))).equals(downloadUrl)){
					Toast.makeText(activity, "该任务正在后台下载中", Toast.LENGTH_SHORT).show();	
					return;
				}
			}
						
			// Event code 1 means the game is not yet downloaded.
			if(listener != null) 
				listener.onDownloadEvent(1, offerId);
			
			// The layout id is zero until OfferWallActivity resolves it.
			dialogView = LayoutInflater.from(activity).inflate(LayoutIds.progressLayout, null);
			dialog = new AlertDialog.Builder(activity).setTitle("下载游戏")
					.setView(dialogView)
					.create();
			Button downloadButton = (Button)dialogView.findViewById(ViewIds.downloadButton);
			Button cancelButton = (Button)dialogView.findViewById(ViewIds.cancelButton);

			// The constructor registers a Back key handler on this dialog, so the dialog must be
			// created first.
			DownloadDialogClickListener clickListener =	new DownloadDialogClickListener(downloadUrl, this);

			downloadButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);
			
			dialog.show();
		}
    }
}
