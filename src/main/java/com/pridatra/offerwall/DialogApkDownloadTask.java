/*
 * Downloads an APK for the dialog-based offer list, showing progress in a progress bar and two
 * text views, then hands the saved file to the system installer. DownloadDialogClickListener
 * creates the task and calls execute, and DialogItemClickListener supplies the dialog, its view,
 * the listener and the package name. onPreExecute looks the views up by ids that OfferWallActivity
 * resolves, so those ids must be set first. The background step returns the saved file name, or
 * "fail" on any error, and onPostExecute branches on that string.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.offerwall.util.ScreenConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DialogApkDownloadTask extends AsyncTask{

		final DialogItemClickListener owner;
	
		DialogApkDownloadTask(DialogItemClickListener owner){
			super();
			this.owner = owner;
		}

		/**
		 * Looked up once in onPreExecute, which runs before any progress update can use them.
		 */
		private ProgressBar progressBar = null;
		private TextView percentView = null, sizeView = null;
		
		@Override
	    protected final Object doInBackground(Object... urls) {
	        return downloadApk((String) urls[0]);
	    }
		
		@Override
	    protected final void onProgressUpdate(Object... progress) {
			
			// The task is raw, so each progress value is an Object holding an Integer boxed by
			// publishProgress.
			Integer[] values = new Integer[progress.length];
				for(int i = 0; i < progress.length; i++) {
				values[i] = (Integer)progress[i];
			}
	    	
			// -1 marks failure and -2 marks cancel; real pairs are only published when the size is
			// positive, so they cannot be mistaken for markers.
			if(values[0] == -1){
				Toast.makeText(DialogItemClickListener.activity, "下载失败", Toast.LENGTH_SHORT).show();	
				owner.dialog.cancel();
			} else if(values[0] == -2){
				Toast.makeText(DialogItemClickListener.activity, "取消下载", Toast.LENGTH_SHORT).show();	
				if(owner.dialog.isShowing()) 
					owner.dialog.cancel();			
			} else{
				// Computed in long to avoid int overflow; for example a total of 5000 with 2048
				// read gives 204800 / 5000 = 40, shown as 40 on the bar, "40%" and "2048/5000".
				int percentDone = (int) (values[1] * 100L / values[0]);
				progressBar.setProgress(percentDone);
				ScreenConfig.downloadProgress = percentDone;
				percentView.setText(new StringBuilder().append(values[1] * 100L / values[0]).append("%").toString());
				sizeView.setText(values[1] + "/" + values[0]);
			}
	    }
	    
		@Override
	    protected final void onPostExecute(Object result) {
		
	    	String downloadResult = (String)result;
			
	    	// A cancelled task goes to onCancelled instead, so the result here is a file name or
	    	// "fail".
	    	if("fail".equals(downloadResult)) {
	    		owner.dialog.cancel();
	    	} else{
	    		
		    	if(owner.listener != null) 
		    		owner.listener.onDownloadEvent(4, owner.offerId);			

				owner.dialog.cancel();
				
				System.out.println(DialogItemClickListener.activity.getFilesDir());
				
	    		// The success result is the bare file name that openFileOutput wrote under the
	    		// files directory.
	    		File file = new File(DialogItemClickListener.activity.getFilesDir() + "/" + downloadResult);
									
		    	Intent intent = new Intent();
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	
		    	intent.setAction(Intent.ACTION_VIEW);
		    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		    	
		    	DialogItemClickListener.activity.startActivity(intent);	
	
				// Saved under "packName" so AutoStartGameReceiver can launch the game once the
				// system reports the install.
				SharedPreferences savePackName = DialogItemClickListener.activity.getSharedPreferences(
						"packName", Context.MODE_PRIVATE);		    
				SharedPreferences.Editor editor = savePackName.edit();		    
				editor.putString("packName", owner.apkPackageName);		
				editor.commit();
				
			}
	    }
		
		@Override
	    protected final void onPreExecute(){	
			
			progressBar = (ProgressBar)owner.dialogView.findViewById(ViewIds.progressBar);
			percentView = (TextView)owner.dialogView.findViewById(ViewIds.rate);
			sizeView = (TextView)owner.dialogView.findViewById(ViewIds.rateSize);
			
			// Reset so a reused layout starts from an empty bar.
			progressBar.setProgress(0);		
		}
		
	    private String downloadApk(String... urls) {
	    	
	    	HttpURLConnection conn = null;
	    	InputStream inputStream = null;
	    	FileOutputStream fileStream = null;

	        try {
	        	
	    		URL url = new URL(urls[0]);
	    		conn = (HttpURLConnection)url.openConnection();
	    		// Five-second connect timeout; no read timeout is set.
	    		conn.setConnectTimeout(5000);
	    		conn.connect();
	    		
	    		// Non-200 responses are thrown so they share the catch path and return "fail".
	    		if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	    			throw new Exception();
	    		}

				inputStream = conn.getInputStream();
		        int fileLength = conn.getContentLength();
				
				String path = conn.getURL().getFile();
				// The name is the last path segment of the final URL after redirects; with no '/'
				// the whole path is used.
				String name = path.substring(path.lastIndexOf('/') + 1);
				
				fileStream = DialogItemClickListener.activity.openFileOutput(name, Context.MODE_WORLD_READABLE);
				
				byte[] buffer = new byte[1024];
		        int len = 0;
		        int bytesRead = 0;
				
		        while ((len = inputStream.read(buffer)) != -1) {
		            fileStream.write(buffer, 0, len);
		            bytesRead += len;
		            
		            // Cancellation is only checked after each chunk of up to 1024 bytes, and the
		            // partly written file stays on disk.
		            if(isCancelled() == true) {	
            
		            	publishProgress(-2);			
		            	return null;			
		            }
			
		            // An unknown length of -1 means no progress is published at all.
		            if (fileLength > 0)
		            	publishProgress(fileLength, bytesRead);
		        }
		
		        inputStream.close();
		        fileStream.close();
		        return name;
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        	Log.i("OfferWall", "下载APK失败");
				publishProgress(-1);
	        	return "fail";
	        } finally {
	        	// Closing streams already closed on the success path has no effect.
	        	try {
	        		if (inputStream != null) inputStream.close();
	        		if (fileStream != null) fileStream.close();
	        	} catch (IOException e) {
	        	}
	        	if (conn != null) conn.disconnect();
	        }
	    }
	}
