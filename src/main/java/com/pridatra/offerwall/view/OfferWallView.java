/*
 * A View that owns a SlideButton; its constructor passes only the context to View and keeps
 * neither the controller nor the file size.
 */
package com.pridatra.offerwall.view;

import android.content.Context;
import android.view.View;

import com.pridatra.offerwall.DownloadController;

public final class OfferWallView extends View {

	public SlideButton slider = new SlideButton();

	public OfferWallView(Context context, DownloadController controller, String fileSize) {
		super(context);
	}
}
