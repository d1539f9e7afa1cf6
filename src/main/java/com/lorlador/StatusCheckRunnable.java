package com.lorlador;

final class StatusCheckRunnable implements Runnable {
    final OfferManager manager;

    StatusCheckRunnable(OfferManager paramOfferManager) {
	manager = paramOfferManager;
    }

    @Override
    public final void run() {
	manager.prepare();
	HttpHelper localHttpHelper = manager.httpHelper;
	String str1 = HttpHelper.request(AppConfig.queryUrl, manager.buildParams());
	if ((str1 != null) && (!str1.trim().equals(""))) {
	    OfferManager localOfferManager1 = manager;
	    OfferManager localOfferManager2 = manager;
	    localOfferManager1.status = OfferManager.findValue(str1, "status");
	    if (manager.status == null) {
		manager.status = str1;
		manager.handler.post(manager.failureRunnable);
	    } else if (!manager.status.equals("1")) {
		manager.handler.post(manager.failureRunnable);
	    } else {
		OfferManager localOfferManager3 = manager;
		String pointStr = OfferManager.getValue(str1, "user_account");
		OfferManager localOfferManager5 = manager;
		String currencyName = OfferManager.getValue(str1,"currency_name");
		OfferManager localOfferManager6 = manager;
		String str5 = OfferManager.getValue(str1,"display");
		if(str5!=null){
			if(str5.equals("1")){
				SharedPrefs.getInstance(manager.context).putString("is_show_money_key", "true");
			}else if(str5.equals("0")){
				SharedPrefs.getInstance(manager.context).putString("is_show_money_key", "false");
			}
		}
		
		
		if (pointStr == "") {
		    manager.handler.post(manager.failureRunnable);
		} else {
		    long point = Long.parseLong(pointStr);
		    if (point < 0L) {
			manager.handler.post(manager.failureRunnable);
		    } else {
			OfferManager.access$200(manager, point,currencyName);
			manager.handler.post(manager.successRunnable);
		    }
		}
	    }
	} else {
	    manager.status = str1;
	    manager.handler.post(manager.failureRunnable);
	}
    }
}
