/*
 * Drives the offer page's WebView: shows the progress bar while a page loads, reports any setups
 * value from each started URL, and hides the page behind a network error on failure. URL loading
 * is intercepted. The return URL closes the activity, after an exit prompt if one is shown. wtai
 * phone links open the dialer. An offer URL whose package is installed launches that app, and if
 * the package was recorded before, it is added once to the launched offers for tracking. Other
 * URLs fall through to default WebView handling, but only while external storage is mounted.
 */
package com.lorlador;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedList;

final class OfferWebViewClient extends WebViewClient {
    final LorladorOfferActivity activity;

    OfferWebViewClient(LorladorOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Here the return URL finishes the activity directly, without the exit prompt that
        // shouldOverrideUrlLoading can show.
        if (url.equals("dianjoy:return")) {
            activity.finish();
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            // Keeps the progress bar drawn above the WebView.
            activity.progressBar.bringToFront();
            String setups = (String) LorladorOfferActivity.parseQueryParams(url).get("setups");
            // Only a non-null, non-empty setups value is reported.
            if(setups != null && !setups.equals("")) {
            	HttpHelper.reportSetups(setups);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        activity.showNetworkError();
        // Hides the WebView so the failed page isn't displayed.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        if (url.equals("dianjoy:return")) {
            // A false result means no prompt was shown, so the activity closes at once. In both
            // cases the URL is consumed.
            if (!LorladorOfferActivity.showExitPrompt(activity)) {
                activity.finish();
            }
            handled = true;
        } else if (url.startsWith("wtai://wp/mc;")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url.substring(13)));
            activity.startActivity(intent);
            handled = true;
        } else {
            String mountedPath = StorageUtil.getMountedStoragePath();
            // Without mounted storage, every other URL is consumed and a toast is shown, so the
            // page doesn't navigate.
            if (mountedPath == null) {
                LorladorOfferActivity.showToast("无SD卡！");
                handled = true;
            } else {
                if (!LorladorOfferActivity.isFinished()) {
                    LorladorOfferActivity.markFinished();
                    activity.startService(new Intent(activity, LorladorSdk.serviceClass));
                }
                OfferInfo info = LorladorOfferActivity.parseOfferInfo(url);
                String pkg = info.packageName;
                Intent launchIntent = LorladorOfferActivity.sActivity.getPackageManager()
                        .getLaunchIntentForPackage(pkg);
                // If the package isn't installed, the superclass decides. The default
                // WebViewClient returns false, which lets the WebView load the URL itself.
                if (launchIntent != null) {
                    if (HttpHelper.getRecordedPackages().contains(pkg)) {
                        info.launchTime = System.currentTimeMillis();
                        int count = 0;
                        // Counts the launched offers with the same package; this offer is added
                        // only when there are none.
                        for (OfferInfo existing : (LinkedList<OfferInfo>) LorladorOfferHelpService.launchedOffers) {
                            if (existing.packageName.equals(info.packageName)) {
                                count++;
                            }
                        }
                        if (count <= 0) {
                            LorladorOfferHelpService.launchedOffers.add(info);
                            HttpHelper.recordPackage(info.packageName);
                        }
                        LorladorOfferActivity.sActivity.startActivity(launchIntent);
                        handled = true;
                    } else {
                        LorladorOfferActivity.sActivity.startActivity(launchIntent);
                        handled = true;
                    }
                } else {
                    handled = super.shouldOverrideUrlLoading(webView, url);
                }
            }
        }
        return handled;
    }
}
