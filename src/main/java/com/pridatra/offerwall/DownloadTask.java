/*
 * Background job that fetches one file through the owner's AppHelper and reports the saved file
 * name to OfferWallHandler as the "imageName" bundle entry. It uses downloadFile for a plain URL
 * and postForFile when the second constructor supplied a POST body. The handler treats the name
 * "owg" as a new game list and any other name as an offer image. On any exception it logs, and if
 * a DownloadListener is set, reports "fail" to it instead of sending a message.
 */
package com.pridatra.offerwall;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

final class DownloadTask implements Runnable {
    private String url = null;
    private String fileName = null;
    private String imageName = null;
    private boolean hasParams;
    private String params;
    final OfferWall owner;

    public DownloadTask(OfferWall owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public DownloadTask(OfferWall owner, String url, String params) {
        this.owner = owner;
        this.url = url;
        this.hasParams = true;
        this.params = params;
    }

    //~ Methods --------------------------------
    @Override
    public final void run() {
        try {
            if (this.hasParams) {
                this.imageName = this.owner.infoHelper.postForFile(this.url, params);
            } else {
                this.imageName = this.owner.infoHelper.downloadFile(this.url);
            }

            Message message = this.owner.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("imageName", this.imageName);
            if (this.imageName.equals("owg")) {
                ;
            } else {
                ;
            }

            message.setData(bundle);
            // sendMessage moves the result onto the handler's thread, where the offer lists and
            // views are changed.
            this.owner.handler.sendMessage(message);
        } catch (Exception e) {
            Log.i("OfferWall", "文件下载失败！");
            e.printStackTrace();
            if (this.owner.listener != null) {
                this.owner.listener.onDownloadLog("fail");
            }
        }
    }
}
