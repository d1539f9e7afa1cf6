/*
 * Dialog button handler that just cancels its dialog, leaving files and the activity untouched,
 * unlike ClearApkDialogListener which also deletes packages and finishes.
 */
package com.pridatra.offerwall;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final OfferWallActivity activity;

    CancelDialogListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    //~ Methods --------------------------------
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
