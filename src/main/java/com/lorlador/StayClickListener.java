/*
 * Dismisses only the exit dialog, leaving the offer wall activity open.
 */
package com.lorlador;

import android.content.DialogInterface;

/**
 * 挽留对话框: "好的，我再看看", 留在积分墙
 */
final class StayClickListener implements DialogInterface.OnClickListener {
	final LorladorOfferActivity activity;

	StayClickListener(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
