/*
 * Takes the file name that DownloadTask posts and acts on it on the handler's thread. Any name
 * other than "owg" is decoded and stored in bitmaps at every offer whose mapped image name
 * matches, refreshing the list each time. "owg" means a new game list: it is parsed, filtered,
 * shuffled and mapped as in OfferWall.loadConfig, icons are reloaded and the adapter rebuilt. The
 * update time and app version are then stored under configUpdate, and a failed parse requests the
 * list again from retryConfigUrl without a POST body.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;

final class OfferWallHandler extends Handler {
    final OfferWall owner;

    OfferWallHandler(final OfferWall owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        String imageName = message.getData().getString("imageName");
        if (!imageName.equals("owg")) {
            try {
                FileInputStream inputStream = this.owner.activity.openFileInput(imageName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,
                        options);
                inputStream.close();
                for (int i = 0; i < this.owner.offers.size(); ++i) {
                    // Several offers may share one image file, so the loop keeps going after the
                    // first match.
                    if (this.owner.imageNames.get(((Game) this.owner.offers.get(i)).getId()).equals(
                                imageName)) {
                        this.owner.bitmaps.set(i, bitmap);
                        this.owner.notifyDataChanged();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String[] owgFiles = this.owner.activity.getFilesDir().list(
                new OwgFileFilter(this));
            // Only the first listed name is checked, and the stored list is read only when it is
            // exactly "owg".
            if (owgFiles[0].equals("owg")) {
                try {
                    FileInputStream inputStream = this.owner.activity.openFileInput("owg");
                    this.owner.offers = Utils.parseGames(inputStream);
                    for (int i = 0; i < this.owner.offers.size(); ++i) {
                        if (Integer.parseInt(((Game) this.owner.offers.get(i)).getQual()) == 0) {
                            this.owner.offers.remove(i--);
                        }
                    }
                    this.owner.sortOffersByWeight();
                    for (int i = 0; i < this.owner.offers.size(); ++i) {
                        this.owner.imageNames.put(((Game) this.owner.offers.get(i)).getId(),
                                Utils.getFileName(((Game) this.owner.offers.get(i)).getImageUrl()));
                    }

                    this.owner.loadBitmaps();
                    this.owner.refreshAdapter();
                    if (this.owner.listener != null) {
                        this.owner.listener.onDownloadLog("succees");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The retry reports through this same handler, so a successful retry lands
                    // back in this branch.
                    new Thread(new DownloadTask(this.owner,
                        OfferWall.retryConfigUrl)).start();
                }

                String version;
                // Written even when parsing failed, which restarts checkConfigUpdate's interval
                // from now.
                Utils.putLongPref(this.owner.activity, "configUpdate", "UpdateTime",
                    System.currentTimeMillis());
                version = this.owner.infoHelper.getAppVersion();
                SharedPreferences sharedPreferences = this.owner.activity.getSharedPreferences(
                    "configUpdate", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // commit writes the version synchronously before the handler returns.
                editor.putString("UpdateVersion", version);
                editor.commit();
            }
        }
    }
}
