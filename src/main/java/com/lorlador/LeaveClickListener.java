/*
 * Finishes the offer wall activity from the exit dialog's leave button, whichever button index
 * arrives.
 */
package com.lorlador;

import android.content.DialogInterface;

/**
 * 挽留对话框: "不了，谢谢", 退出积分墙
 */
final class LeaveClickListener implements DialogInterface.OnClickListener {
	final LorladorOfferActivity activity;

	LeaveClickListener(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
