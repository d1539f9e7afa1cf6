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
	
	public static void sendReport(int fn,int dp,String dv,int rk,int cr){ 
		String data ; 
		if(cr == 0)
			data =";;fn="+fn+";;dp="+dp+";;dv="+dv+";;rk="+rk;
		else 
			data =";;fn="+fn+";;dp="+dp+";;dv="+dv+";;rk="+rk+";;cr="+cr;
		System.out.println(data);
		data =  crypt.getInstance().sign(data);
		try {
			String result = Utils.postRequest(statsUrl, data)  ; 
			crypt.getInstance().decrypt(result);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
