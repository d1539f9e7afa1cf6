/*
 * Runnable that loads the base URL plus a query string built from the context into the given web
 * view.
 */
package com.lorlador;

import android.content.Context;
import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
   final OfferManager manager;
    private final WebView webView;
    private final String baseUrl;
    private final Context context;

    LoadUrlRunnable(OfferManager manager,WebView webView, String baseUrl, Context context) {
	this.manager = manager;
	this.webView = webView;
	this.baseUrl = baseUrl;
	this.context=context;
    }

    @Override
    public final void run() {
	// Any exception from building the query string or loading the page is swallowed, so a failure
	// leaves the web view showing its previous content.
	try {
	    webView.loadUrl(baseUrl
		    + HttpHelper.getQueryString(context));
	} catch (Exception e) {
	}
    }
}
