/*
 * Runnable that requests the account status from the query URL on the calling thread, then posts
 * the manager's success or failure runnable to its handler. The answer counts as a success only
 * when its status is "1" and the user account is non-empty and not negative. It then saves the
 * points and currency name through savePoints. A "display" value of "1" or "0" updates the money
 * display preference that the offer activity reads.
 */
package com.lorlador;

final class StatusCheckRunnable implements Runnable {
    final OfferManager manager;

    StatusCheckRunnable(OfferManager manager) {
	this.manager = manager;
    }

    @Override
    public final void run() {
	manager.prepare();
	String answer = HttpHelper.request(AppConfig.queryUrl, manager.buildParams());
	if ((answer != null) && (!answer.trim().equals(""))) {
	    manager.status = OfferManager.findValue(answer, "status");
	    // An answer without a status field is stored whole as the status before the failure
	    // runnable is posted.
	    if (manager.status == null) {
		manager.status = answer;
		manager.handler.post(manager.failureRunnable);
	    } else if (!manager.status.equals("1")) {
		manager.handler.post(manager.failureRunnable);
	    } else {
		String pointStr = OfferManager.getValue(answer, "user_account");
		String currencyName = OfferManager.getValue(answer,"currency_name");
		String display = OfferManager.getValue(answer,"display");
		// Values other than "1" or "0" leave the preference as it is.
		if(display!=null){
			if(display.equals("1")){
				SharedPrefs.getInstance(manager.context).putString("is_show_money_key", "true");
			}else if(display.equals("0")){
				SharedPrefs.getInstance(manager.context).putString("is_show_money_key", "false");
			}
		}
		
		
		if (pointStr == "") {
		    manager.handler.post(manager.failureRunnable);
		} else {
		    long point = Long.parseLong(pointStr);
		    // A negative balance is treated as a failure and is not saved.
		    if (point < 0L) {
			manager.handler.post(manager.failureRunnable);
		    } else {
			OfferManager.savePoints(manager, point,currencyName);
			manager.handler.post(manager.successRunnable);
		    }
		}
	    }
	} else {
	    // For a null or blank answer, the raw answer is stored as the status.
	    manager.status = answer;
	    manager.handler.post(manager.failureRunnable);
	}
    }
}
