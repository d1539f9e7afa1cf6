/*
 * Shows a long toast on the offer activity for messages with what code 7, using the text stored
 * under the "toast" key of the message's data bundle. Other codes are ignored.
 */
package com.lorlador;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 7: {
        Toast.makeText(LorladorOfferActivity.sActivity,
            message.getData().getString("toast"),
            Toast.LENGTH_LONG).show();
        break;
      }
    }
  }
}
