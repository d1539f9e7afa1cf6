/*
 * Downloads an APK for the popup-based offer wall on a background thread, moves the popup's slider
 * as bytes arrive, and on success opens the system installer for the saved file.
 * OfferItemClickListener supplies the popup, the dialog view, the listener and the shared list of
 * URLs being downloaded, and DownloadController creates and starts the task. doInBackground
 * streams the response into app-private storage and publishes either progress pairs or negative
 * markers. onProgressUpdate and onPostExecute run on the UI thread and act on those values. The
 * result string carries the URL, prefixed with "fail" on error, so onPostExecute can remove the
 * matching entry from the shared list.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.view.SlideButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloadTask extends AsyncTask{

	/**
	 * Source of the popup, dialog view, offer id, version and package name; its static download
	 * list is edited when the task ends.
	 */
	final OfferItemClickListener owner;
	
	public ApkDownloadTask(OfferItemClickListener owner){
		super();
		this.owner = owner;
	}
	
	/**
	 * The popup's slider, fetched in onPreExecute so the progress handler can read and advance its
	 * stored percent.
	 */
	private SlideButton progressHolder = null;

	/** The name the file is saved under: the last part of the address after any redirect. */
	private String filename = null;

	@Override
	protected final void onPreExecute(){	
		
		progressHolder = owner.dialogView.slider;		
	}
	
	@Override
    protected final Object doInBackground(Object... urls) {
        // Only the first argument is used, and it is taken as the download URL.
        return downloadApk((String) urls[0]);
    }

	@Override
    protected final void onProgressUpdate(Object... progress) {
		
		// The task is raw, so progress arrives as Objects; each one is an Integer boxed by
		// publishProgress.
		Integer[] values = new Integer[progress.length];
		for(int i = 0; i < progress.length; i++) {
			values[i] = (Integer)progress[i];
		}
    	
		// A first value of -1 or -2 is a failure or cancel marker, never a size, because sizes are
		// only published when above zero.
		if(values[0] == -1){
			Toast.makeText(OfferItemClickListener.activity, "下载失败", Toast.LENGTH_SHORT).show();	
			owner.popup.dismiss();
		} else if(values[0] == -2){
			Toast.makeText(OfferItemClickListener.activity, "取消下载", Toast.LENGTH_SHORT).show();	
			if(owner.popup.isShowing()) 
				owner.popup.dismiss();
		} else{
			// The multiply is done in long before dividing so large files do not overflow int; for
			// example a total of 2000 with 1024 read gives 102400 / 2000 = 51.
			int percent = (int) (values[1] * 100L / values[0]);
			// Kept in a shared static so the cancel handlers can report how far the download got.
			ScreenConfig.downloadProgress = percent;
			// The slider only moves when the new percent is exactly one above its stored value,
			// and stored values below 6 become 6, so a first update of 1 stores 6 and the next
			// redraw waits for 7.
			if(percent == progressHolder.progress + 1){
				progressHolder.progress = percent;
				if(progressHolder.progress < 6) progressHolder.progress = 6;
				// Only a fixed rectangle of the dialog view, offset and scaled by the screen
				// factors, is redrawn.
				owner.dialogView.invalidate (
					(int)((ScreenConfig.offsetX + 83) * ScreenConfig.widthScale), 
					(int)((ScreenConfig.offsetY + 80) * ScreenConfig.heightScale),
					(int)((ScreenConfig.offsetX + 330) * ScreenConfig.widthScale),
					(int)((ScreenConfig.offsetY + 106) * ScreenConfig.heightScale));
			}
		}
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	
    	// A cancelled task goes to onCancelled rather than here, so the result is either the URL
    	// or "fail" followed by the URL.
    	String downloadResult = (String)result;
    	
    	// The "fail" prefix is cut off to recover the URL and remove that entry, so the offer can
    	// be downloaded again.
    	if("fail".equals(downloadResult.substring(0, 4))) {
    		owner.popup.dismiss();
    		for(int i=0;i<owner.downloadingPackages.size();i++){
				if(((owner.downloadingPackages.get(i))).equals(downloadResult.substring(4))){
					owner.downloadingPackages.remove(i);
					break;
				}
    		}
    		return;
    	}
    	
    	// Event code 4 marks a finished download.
    	if(owner.listener != null) 
    		owner.listener.onDownloadEvent(4, owner.offerId);			

    	owner.popup.dismiss();
    	
		// The file name comes from the field set during the download, under the files directory
		// that openFileOutput writes to.
		File file = new File(OfferItemClickListener.activity.getFilesDir() + "/" + filename);
		
    	// The installer is only started while the host activity is not finishing.
    	if(!OfferItemClickListener.activity.isFinishing()) {
	    	Intent intent = new Intent();
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	
	    	intent.setAction(Intent.ACTION_VIEW);
	    	// The APK MIME type makes ACTION_VIEW open the package installer.
	    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
	    	
	    	OfferItemClickListener.activity.startActivity(intent);	

			// The package name is saved under "packName" so AutoStartGameReceiver can recognise
			// this install when the system broadcasts it.
			SharedPreferences savePackName = OfferItemClickListener.activity.getSharedPreferences(
					"packName", Context.MODE_PRIVATE);		    
			SharedPreferences.Editor editor = savePackName.edit();		    
			editor.putString("packName", owner.apkPackageName);		
			editor.commit();	
    	}

		
		// On success the result is the plain URL, the same string DownloadController added to the
		// list.
		for(int i=0;i<owner.downloadingPackages.size();i++){
			if(((owner.downloadingPackages.get(i))).equals(downloadResult)){
				owner.downloadingPackages.remove(i);
				break;
			}
		}
    }
    
    private String downloadApk(String... urls) {
    	
    	HttpURLConnection conn = null;
    	InputStream is = null;
    	FileOutputStream out = null;
    	String fileUrl = null;

    	try {
    		// The URL is stored before it is parsed, so even a malformed address is carried in the
    		// failure result.
    		URL url = new URL(fileUrl = urls[0]);
    		conn = (HttpURLConnection)url.openConnection();
    		// Three-second connect timeout; no read timeout is set, so a stalled transfer blocks
    		// the read.
    		conn.setConnectTimeout(3000);
    		conn.connect();
    		
    		// Any response other than 200 is turned into an exception so it takes the same failure
    		// path.
    		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){

				is = conn.getInputStream();
		        // getContentLength returns -1 when the length is unknown, and then no progress
		        // pairs are published.
		        int filesize = conn.getContentLength();
				
				// getURL gives the final address after followed redirects; with no '/' in the
				// path, lastIndexOf returns -1 and the whole path is used.
				String path = conn.getURL().getFile();
				filename = path.substring(path.lastIndexOf('/') + 1);
				
				out = OfferItemClickListener.activity.openFileOutput(filename, Context.MODE_WORLD_READABLE);
				
				byte[] data = new byte[1024];
		        int len = 0;
		        int totalBytesRead = 0;
				
		        while ((len = is.read(data)) != -1) {
		            out.write(data, 0, len);
		            totalBytesRead += len;
		            
		            // Cancellation is only checked after each chunk of up to 1024 bytes, and the
		            // partly written file is left in place.
		            if(isCancelled() == true){
		            	publishProgress(-2);
		            	return null;
		            }
		            if (filesize > 0)
		            	publishProgress(filesize, totalBytesRead);
		        }
		        is.close();
		        out.close();
		        return fileUrl;
    		} else{
    			throw new Exception();
    		}
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		Log.i("OfferWall", "下载APK失败");
			publishProgress(-1);
    		return ("fail" + fileUrl);
    	} finally {
    		// Streams that were already closed on the success path are closed again here, which
    		// has no effect.
    		try {
    			if (is != null) is.close();
    			if (out != null) out.close();
    		} catch (IOException e) {
    		}
    		if (conn != null) conn.disconnect();
    	}
    }
}
