/*
 * Dialog button handler that closes the dialog, deletes every ".apk" file in the activity's
 * private files directory, then finishes the activity.
 */
package com.pridatra.offerwall;

import android.content.DialogInterface;

import com.pridatra.offerwall.util.Utils;

import java.io.File;

final class ClearApkDialogListener implements DialogInterface.OnClickListener {
	final OfferWallActivity activity;

	ClearApkDialogListener(OfferWallActivity activity) {
		this.activity = activity;
	}

	//~ Methods --------------------------------
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		File filesDir = this.activity.getFilesDir();
		String[] apkFiles = filesDir.list(new ApkCleanFilter(this));

		for (int i = 0; i < apkFiles.length; ++i) {
			// list() returns bare names, so each one is joined to the directory path before
			// deleting.
			Utils.deleteFile(filesDir + "/" + apkFiles[i]);
		}

		this.activity.finish();
	}
}
