package com.lorlador;

import android.content.Context;
import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
   final OfferManager manager;
    private final WebView webView;
    private final String baseUrl;
    private final Context context;

    LoadUrlRunnable(OfferManager paramOfferManager,WebView paramWebView, String paramString, Context context) {
	manager = paramOfferManager;
	webView = paramWebView;
	baseUrl = paramString;
	this.context=context;
    }

    @Override
    public final void run() {
	try {
	    webView.loadUrl(baseUrl
		    + HttpHelper.getQueryString(context));
	} catch (Exception localException1) {
	}
    }
}
