/*
 * Reacts to a tap on an offer row in the popup-based wall: it finds the tapped game by the row's
 * displayed name, launches it if installed, and otherwise shows a full-screen popup with an
 * OfferWallView. That view receives a new DownloadController, whose ApkDownloadTask later reads
 * this object's dialogView, popup, offer fields and static URL list. Those fields are assigned
 * here before any download can start. The static activity and URL list are shared by every
 * instance.
 */
package com.pridatra.offerwall;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.view.OfferWallView;

import java.util.ArrayList;
import java.util.List;

public final class OfferItemClickListener implements AdapterView.OnItemClickListener{

	private List offers = null;
	private AppHelper installer = null;
	private OfferWall wall = null;
	private String downloadUrl = null;
	private String fileSize = null;					
	/**
	 * Read by ApkDownloadTask for its slider and for partial redraws.
	 */
	OfferWallView dialogView = null;
	/**
	 * Dismissed by the download task and by DownloadController.
	 */
	public PopupWindow popup = null;	

	public DownloadListener listener;
	String apkPackageName = null;
	public OfferCallback callback;
	/**
	 * URLs of downloads in progress; DownloadController adds entries, and the task or
	 * CancelClickListener removes them.
	 */
	public static List downloadingPackages = new ArrayList();
	public static Activity activity=null;
	public String version=null;
	public int position=0;
	public int offerId=0;
	
	public OfferItemClickListener(OfferWall wall, List offers){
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
    	
    	TextView nameView = null;
    	// Landscape and portrait read the same name view id.
    	if (ScreenConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			nameView=(TextView) view.findViewById(R.id.name);
		} else if (ScreenConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			nameView=(TextView) view.findViewById(R.id.name);
		}
    	String offerName=nameView.getText().toString();	
            	
    	// The match is by name text; if none matches, the fields keep the values from the previous
    	// tap, and the position is one-based.
    	for (int i=0; i < this.offers.size(); i++) {
    		if (offerName.equals(((Game) this.offers.get(i)).getName())) {			
    			downloadUrl = ((Game) this.offers.get(i)).getDownUrl();
    			fileSize = ((Game) this.offers.get(i)).getFileSize();
    			apkPackageName = ((Game) this.offers.get(i)).getPackageName();
    			offerId = ((Game) this.offers.get(i)).getId();
    			version = ((Game) this.offers.get(i)).getVersion();
    			this.position=i+1;
    			break;
    		}
    	}
    	
		if (installer.isInstalled(apkPackageName) != true) {	
			
			// A URL still in the list means its download is running, so a toast is shown instead
			// of a second popup.
			for(int i=0;i<downloadingPackages.size();i++){
				if(((downloadingPackages.get(i))).equals(downloadUrl)){
					Toast.makeText(activity, "该任务正在后台下载中", Toast.LENGTH_SHORT).show();	
					return;
				}
			}
						
			// Event code 1 means the game is not yet downloaded.
			if(listener != null) 
				listener.onDownloadEvent(1, offerId);
			
			dialogView = new OfferWallView(activity, new DownloadController(downloadUrl, this), fileSize);
			// The popup fills the parent and is focusable so it receives keys and touches.
			popup = new PopupWindow(dialogView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);									
			popup.setFocusable(true);
			popup.setTouchable(true);
			popup.showAtLocation(wall.rootView, Gravity.CENTER, 0, 0);
		} 	else {	
			// Event code 0 means the game is already installed.
			if(listener != null)	
				listener.onDownloadEvent(0, offerId);
			
			installer.launchApp(apkPackageName);
		}

    }
    
}
