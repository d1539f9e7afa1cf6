/*
 * Decides on a background thread whether the splash screen opens EbookActivity. With accessLevel 0
 * it polls OfferWall's status every two seconds, with level 1 it opens the reader directly, and
 * with any other level it asks the offer wall to refresh.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.Intent;
import android.util.Log;

import com.fendaro.util.DisplayConfig;
import com.fendaro.util.OfferWall;

final class SplashThread extends Thread {
	SplashActivity activity;

	SplashThread(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		boolean enterReader = false;
		
		if(DisplayConfig.accessLevel == 0){
		  enterReader = false;	
		  int failures = 0;
		  // 只有查询失败(-1)才计入重试次数，最多10次
		  while (true) {
		  if (failures >= 10) {
			  break;
		  }
		  try {

				Thread.sleep(2000);
             // loadState is a flag shared with the activity. It is set to 1 while a query runs and
             // put back to 0 only after a -1, so another query happens only after a failure or
             // after the activity resets it.
             if(activity.loadState==0) {
			
				this.activity.loadState = 1;
				int status = OfferWall.getInstance().getOfferStatus();
				   if(status==-1)  {
					   this.activity.loadState = 0;
					   failures++;
				   }
				   else if(status==1) {
					   // Status 1 consumes the open threshold with message type 201 before the
					   // reader is entered.
					   OfferWall.getInstance().consume(OfferWall.openMoneyThreshold,201);
					   enterReader = true;
                      break;
				   } else if(status==2) {
					   	enterReader = true;
						break;
  				   }
				   Log.i("tryget", "time " + failures  +" ...");
             }

			    } catch (Exception e) {
				e.printStackTrace();
                break;
			    }

		  }

			   
		} else if(DisplayConfig.accessLevel == 1){
			enterReader = true; //直接进入	
		} else {
			enterReader = false;
	    
		}
		
		if(enterReader){
		Intent intent = new Intent();
		intent.setClass(activity, EbookActivity.class);
		activity.startActivityForResult(intent, 0);
		  
		 
		} else {
				
			OfferWall.getInstance().requestRefresh();
			
		}
	}
}
