/*
 * Prints each download event on standard output: codes 0 to 5 map to fixed labels such as
 * START_DOWN and FINISH_DOWN, followed by the item id. Other codes print nothing, and log text is
 * printed as given.
 */
package com.pridatra.offerwall;

final class LoggingDownloadListener implements DownloadListener{

	final OfferWallActivity activity;

	LoggingDownloadListener(OfferWallActivity activity) {
		this.activity = activity;		
	}
	
	public final void onDownloadEvent(int action, int itemId) {
		
		switch(action){
		
		case 0	:System.out.println("ALREADY_DOWN_ITEM  "+itemId);break;
		case 1 	:System.out.println("NOT_DOWN_ITEM  "+itemId);break;
		case 2	:System.out.println("START_DOWN  "+itemId);break;
		case 3	:System.out.println("CANCEL_DOWN  "+itemId);break;	
		case 4	:System.out.println("FINISH_DOWN  "+itemId);break;
		case 5	:System.out.println("INSTALL_APP  "+itemId);break;
	
		}
	}

	public final void onDownloadLog(String info) {
		System.out.println(info);
	}
}
