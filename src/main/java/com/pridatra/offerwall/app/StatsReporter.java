/*
 * Formats one event as ';;key=value' pairs, passes it through crypt's sign, and POSTs it to
 * statsUrl; failures are only printed.
 */
package com.pridatra.offerwall.app;

import com.pridatra.offerwall.util.Utils;
import com.pridatra.offerwall.data.crypt;

public  final  class StatsReporter {
	
	static StatsReporter instance ; 
	public static String statsUrl = "http://stats.example/cgi-bin/ows";
	
	public static StatsReporter getInstance(){
		if(instance == null)
			instance = new StatsReporter();
		return instance;
	}
	
	public static void sendReport(int event,int offerId,String version,int position,int progress){ 
		String data ; 
		// Progress 0 omits cr, e.g. fn=2, dp=7, dv=1.0, rk=3.
		if(progress == 0)
			data =";;fn="+event+";;dp="+offerId+";;dv="+version+";;rk="+position;
		else 
			data =";;fn="+event+";;dp="+offerId+";;dv="+version+";;rk="+position+";;cr="+progress;
		System.out.println(data);
		data =  crypt.getInstance().sign(data);
		try {
			crypt.getInstance().decrypt(Utils.postRequest(statsUrl, data));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
